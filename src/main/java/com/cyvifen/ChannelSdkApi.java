/*
 * Declares the channel operations an adapter exposes: login, logout, role-data submission and
 * exit, plus method support checks.
 */
package com.cyvifen;

import com.cyvifen.sdk.open.CyvifenRoleInfo;

public interface ChannelSdkApi extends SupportMethodChecker {
    void login();
    void logout();
    boolean submitExtraData(CyvifenRoleInfo cyvifenRoleInfo);
    void exit();
}
