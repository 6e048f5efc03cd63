/*
 * User adapter for the 3733 channel that binds the shared C3733Sdk singleton and initializes it
 * with the creating activity during construction.
 */
package com.cyvifen.channel;

import android.app.Activity;

import com.cyvifen.sdk.adapter.CyvifenUserAdapter;

public class C3733User extends CyvifenUserAdapter {
    public C3733User(Activity context) {
        super(context);
        mChannelSdk = C3733Sdk.getInstance();
        mChannelSdk.init(context);
    }
}
