/*
 * Pay adapter that claims support for every method name and passes each payment to the DefaultSdk
 * singleton.
 */
package com.cyvifen;

import com.cyvifen.sdk.open.CyvifenOrderInfo;

public class DefaultPayChannel implements PayAdapter {

    @Override
    public boolean isSupportMethod(String methodName) {
        //支持所有方法
        return true;
    }

    @Override
    public void pay(CyvifenOrderInfo orderInfo) {
        DefaultSdk.getInstance().pay(orderInfo);
    }
}
