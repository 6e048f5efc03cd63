/*
 * Each getter pairs with a setter of another name over one field: getOrderId reads orderCode,
 * getBuyNum reads productCount, getPayWay reads status. Values are only stored; nothing is checked
 * or converted.
 */
package com.cyvifen;

/**
 * An order that the SDK's server created; RequestManager sets it in the server's terms and
 * PayManager reads it in the order's terms.
 */
public class OrderResult {
    public String orderCode;
    public String productPrice;
    public String productCount;
    /**
     * The only int field, returned by getPayWay; it stays 0 until setStatus runs.
     */
    public int status;
    public String notifyUrl;
    /**
     * Returned by getPayUrl, while notifyUrl is returned by getPayNotifyUrl; the two are easy to
     * swap when mapping fields.
     */
    public String urlWebChannel;
    public String callBack;
    public String extension;

    public String getOrderId() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getBuyNum() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public int getPayWay() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPayNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getPayUrl() {
        return urlWebChannel;
    }

    public void setUrlWebChannel(String urlWebChannel) {
        this.urlWebChannel = urlWebChannel;
    }

    public String getCallBack() {
        return callBack;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
