/*
 * Contract for a channel payment plugin: it starts payment for an order and reports which methods
 * it supports.
 */
package com.cyvifen;

import com.cyvifen.sdk.open.CyvifenOrderInfo;

public interface PayAdapter extends SupportMethodChecker {
	void pay(CyvifenOrderInfo orderInfo);
}
