/*
 * Stand-in for the 3733 channel SDK, which no package registry serves: only the members that
 * com.cyvifen.channel.C3733Sdk calls. It does no channel UI or billing of its own.
 */
package com.c3733.sdk.params;

public class PayParams {
    public String roleId;
    public double price;
    public String serverId;
    public String productName;
    public String productDesc;
    public String orderId;

    public PayParams(String roleId, double price, String serverId, String productName, String productDesc, String orderId) {
        this.roleId = roleId;
        this.price = price;
        this.serverId = serverId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.orderId = orderId;
    }
}
