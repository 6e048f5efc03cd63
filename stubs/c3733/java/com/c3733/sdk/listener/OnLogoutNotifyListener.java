/*
 * Stand-in for the 3733 channel SDK, which no package registry serves: only the members that
 * com.cyvifen.channel.C3733Sdk calls. It does no channel UI or billing of its own.
 */
package com.c3733.sdk.listener;

public interface OnLogoutNotifyListener {
    void onLogout();
}
