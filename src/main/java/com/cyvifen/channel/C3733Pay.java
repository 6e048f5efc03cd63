/*
 * Payment adapter for the 3733 channel that plugs the shared C3733Sdk singleton into the base
 * payment adapter.
 */
package com.cyvifen.channel;

import android.app.Activity;

import com.cyvifen.sdk.adapter.CyvifenPayAdapter;

public class C3733Pay extends CyvifenPayAdapter {
    public C3733Pay(Activity context) {
        super(context);
        mChannelSdk = C3733Sdk.getInstance();
    }
}
