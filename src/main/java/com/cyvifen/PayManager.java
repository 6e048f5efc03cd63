/*
 * Routes a payment either straight to the payment adapter or through server-side order creation
 * first. On channel "1" the server step is skipped. Otherwise createOrder's reply overwrites the
 * order's fields. The order then goes either to CyvifenGameActivity with the pay URL, when there
 * is one, or to payInternal. payInternal returns silently until initPayAdapter has set an adapter.
 * Before the adapter runs, it records a "buy" stats event if the stats plugin supports that.
 */
package com.cyvifen;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvifen.sdk.adapter.CyvifenPayAdapter;
import com.cyvifen.sdk.defaultSdk.CyvifenGameActivity;
import com.cyvifen.sdk.open.CyvifenLog;
import com.cyvifen.sdk.open.CyvifenOrderInfo;
import com.cyvifen.sdk.open.CyvifenSDK;

public class PayManager {
	public static PayManager instance;

	public PayAdapter payAdapter;

	public static PayManager getInstance() {
		if (instance == null) {

			instance = new PayManager();
		}
		return instance;
	}

	public void initPayAdapter() {
		if (SdkConfig.params.getCurrChannel().equals("1")) {
			payAdapter = new DefaultPayChannel();
		} else {
			// Looks up a channel-specific adapter through DexClassFinder. If none is found, it
			// falls back to the same default used for channel "1".
			payAdapter = DexClassFinder.createInstance(CyvifenSDK.getInstance().getActivity(), PayAdapter.class, CyvifenPayAdapter.class);
			if (payAdapter == null) payAdapter = new DefaultPayChannel();
		}
	}

	public void pay(CyvifenOrderInfo orderInfo) {
		// An order that fails its own check is dropped without any callback or report.
		if (!orderInfo.checkOrderInfo()) return;
		CyvifenSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ApiStatusManager.getInstance().recordApi("orderAndPay");
				if (SdkConfig.params.getCurrChannel().equals("1")) {
					CyvifenLog.eLog("聚合渠道，弹出聚合支付");
					getInstance().payInternal(orderInfo);
					return;
				}
				RequestManager.getInstance().createOrder(orderInfo, new PayListener() {
					@Override
					public void onSuccess(OrderResult orderResult) {
						// The server's values replace the caller's. The price and count that reach
						// the adapter or the web page are the ones the server returned.
						orderInfo.setOrderID(orderResult.getOrderId());
						orderInfo.setPrice(orderResult.getPrice());
						orderInfo.setBuyNum(orderResult.getBuyNum());
						orderInfo.setPayWay("" + orderResult.getPayWay());
						orderInfo.setExtension(orderResult.getExtension());
						if (!TextUtils.isEmpty(orderResult.getExtension()))
							orderInfo.setExtensionMap(JsonMapUtils.jsonToMap(orderResult.getExtension()));
						orderInfo.setCallBack(orderResult.getCallBack());
						if (!TextUtils.isEmpty(orderResult.getPayNotifyUrl()))
							orderInfo.setPayNotifyUrl(orderResult.getPayNotifyUrl());

						if (!TextUtils.isEmpty(orderResult.getPayUrl())) {
							Activity activity = CyvifenSDK.getInstance().getActivity();

							Intent intent = new Intent(activity, CyvifenGameActivity.class);
							intent.putExtra("url", orderResult.getPayUrl());
							intent.putExtra("payParams", orderInfo);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
						} else {
							getInstance().payInternal(orderInfo);
						}
					}

					@Override
					public void onFailed(String message) {
						ErrorReporter.report(message);
					}
				});
			}
		});
	}

	public void payInternal(CyvifenOrderInfo orderInfo) {
		if (payAdapter == null) return;
		CyvifenSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (StatsManager.getInstance().isMethodSupported("buy")) {
					// The event id is the product name, with the buy count as count and the price
					// as amount.
					float price = Float.valueOf(orderInfo.getPrice());
					int buyNum = Integer.valueOf(orderInfo.getBuyNum());
					StatsManager.getInstance().recordEvent(orderInfo.getProductName(), buyNum, price);
				}
				//提供支付参数跳转到支付渠道
				payAdapter.pay(orderInfo);
			}
		});
	}
}
