/*
 * Order data the game fills in before paying, checked by checkOrderInfo and turned into request
 * parameters by toMap. All values are held as strings. Validation collects every problem into the
 * inherited errorMsg and reports them together through ErrorReporter. Only on success does it
 * rewrite addTime with formatTime. toMap sends addTime as it stands, so add_time carries the
 * formatted value only after a passing checkOrderInfo. toString dumps every field plus errorMsg
 * for logging.
 */
package com.cyvifen.sdk.open;

import com.cyvifen.ErrorReporter;
import com.cyvifen.OrderInfoBase;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CyvifenOrderInfo extends OrderInfoBase implements Serializable {
    public String addTime;
    public String buyNum;
    public String callBack;
    public String coinNum;
    public String cpOrderId;
    public String currencyName;
    public String extension;

    /**
     * Starts as an empty HashMap that setExtensionMap may replace, null included. Nothing in this
     * class reads its entries.
     */
    public Map<String, String> extensionMap = new HashMap<>();
    public String orderID;
    /**
     * 支付通知的url
     */
    public String payNotifyUrl;
    public String payWay;
    public String price;
    public String productDesc;
    public String productId;
    public String productName;
    /**
     * 游戏货币的兑换比例
     */
    public String ratio;

    public String roleId;
    public String roleLevel;
    public String roleName;
    public String serverId;
    public String serverName;
    public String union;
    public String vip;

    /**
     * Runs every check instead of stopping at the first, so one call lists all bad fields, each
     * message ending in a newline. errorMsg is reset first so a repeat call does not keep messages
     * from an earlier one. The isEmpty, isNumber, isValidate and isTimeStamp checks are inherited
     * from OrderInfoBase. orderID, union, payWay and extension are not checked.
     */
    public boolean checkOrderInfo() {
        errorMsg = "";
        if (isEmpty(cpOrderId)) {
            errorMsg += "cpOrderId不能为空！\n";
        }

        if (isEmpty(productId)) {
            errorMsg += "productId不能为空！\n";
        }

        if (isEmpty(productName)) {
            errorMsg += "productName不能为空\n";
        }

        if (isEmpty(productDesc)) {
            errorMsg += "productDesc不能为空\n";
        }

        // Price is in yuan with exactly two decimals, as in "6.00" or "128.50".
        if (!isValidate(price, "^\\d+(\\.)\\d\\d$")) {
            // For example "6", "6.5" and "6.000" all fail the pattern and add this message.
            errorMsg += "price字段单位为元，必须保留两位小数，当前传入：" + price + "\n";
        }

        if (!isNumber(buyNum)) {
            errorMsg += "buyNum必须为纯数字的字符串，当前传入：" + buyNum + "\n";
        }


        if (!isNumber(coinNum)) {
            errorMsg += "coinNum字段必须为纯数字的字符串，当前传入：" + coinNum + "\n";
        }

        if (!isNumber(serverId)) {
            errorMsg += "serverId字段必须为纯数字的字符串，当前传入：" + serverId + "\n";
        }

        if (isEmpty(roleId)) {
            errorMsg += "roleId字段不能为空\n";
        }

        if (isEmpty(roleName)) {
            errorMsg += "roleName字段不能为空\n";
        }

        if (!isNumber(roleLevel)) {
            errorMsg += "roleLevel字段必须纯数字的字符串，当前传入：" + roleLevel + "\n";
        }


        if (!isNumber(ratio)) {
            errorMsg += "ratio字段必须为纯数字的字符串，当前传入：" + ratio + "\n";
        }

        if (isEmpty(serverName)) {
            errorMsg += "serverName字段不能为空\n";
        }


        if (!isNumber(vip)) {
            errorMsg += "vip字段必须为纯数字的字符串，当前传入：" + vip + "\n";
        }


        // Optional field: an empty payNotifyUrl passes, and a set one only needs the prefix
        // "http", so both http and https addresses pass.
        if (!isEmpty(payNotifyUrl) && !payNotifyUrl.startsWith("http")) {
            errorMsg += "payNotifyUrl字段不正确\n";
        }

        if (isEmpty(currencyName)) {
            errorMsg += "currencyName不能为空\n";
        }

        if (!isTimeStamp(addTime)) {
            errorMsg += "addTime必须为时间戳的字符串\n";
        }
        // The opposite rule to payNotifyUrl: callBack must be non-empty and must not begin with
        // "http". A web address is rejected, while any other non-empty string passes.
        if (isEmpty(callBack) || callBack.startsWith("http")) {
            errorMsg += "callBack字段设置非法\n";
        }


        // On any failure the collected messages get the closing hint appended and go to
        // ErrorReporter, and addTime is left as passed in.
        if (!errorMsg.isEmpty()) {
            ErrorReporter.report(errorMsg + "请按文档接入！");
            return false;
        }
        // Reached only after every check has passed. It replaces addTime in place with the result
        // of formatTime, which toMap then reads.
        addTime = formatTime(addTime);
        return true;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public String getCallBack() {
        return callBack;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Returns the field itself, so changes the caller makes to the map show up in this object.
     */
    public Map<String, String> getExtensionMap() {
        return extensionMap;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRatio() {
        return ratio;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUnion() {
        return union;
    }

    public String getVip() {
        return vip;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setExtensionMap(Map<String, String> extensionMap) {
        this.extensionMap = extensionMap;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUnion(String union) {
        this.union = union;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * Maps fields to the request key names; null fields, such as an unset extension or
     * payNotifyUrl, are left out, and so are orderID, union, payWay and extensionMap.
     */
    public Map<String, String> toMap() {
        // A HashMap, so the key order of the result is not fixed.
        Map<String, String> map = new HashMap<>();
        // Keys use the request's snake_case names. Some do not match the field names: role_balance
        // comes from coinNum, exchange_rate from ratio and out_trade_no from cpOrderId.
        map.put("out_trade_no", cpOrderId);
        map.put("product_id", productId);
        map.put("product_name", productName);
        map.put("product_desc", productDesc);
        map.put("product_price", price);
        map.put("product_count", buyNum);
        map.put("exchange_rate", ratio);
        map.put("currency_name", currencyName);
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        map.put("role_id", roleId);
        map.put("role_name", roleName);
        map.put("role_level", roleLevel);
        map.put("role_vip", vip);
        map.put("role_balance", coinNum);
        map.put("add_time", addTime);
        map.put("call_back", callBack);
        map.put("extension", extension);
        map.put("notify_url", payNotifyUrl);
        // Removes, through the values view, every entry whose value is null; empty strings are
        // kept. For example, with extension and payNotifyUrl unset, 17 of the 19 keys put above
        // remain.
        map.values().removeAll(Collections.singleton(null));
        return map;
    }

    @Override
    public String toString() {
        // Prints every field plus the inherited errorMsg. CyvifenGame.orderAndPay builds this
        // string for its log line.
        return "CyvifenOrderInfo{" +
                "cpOrderId='" + cpOrderId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", price='" + price + '\'' +
                ", ratio='" + ratio + '\'' +
                ", buyNum='" + buyNum + '\'' +
                ", coinNum='" + coinNum + '\'' +
                ", currencyName='" + currencyName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", vip='" + vip + '\'' +
                ", orderID='" + orderID + '\'' +
                ", union='" + union + '\'' +
                ", payWay='" + payWay + '\'' +
                ", addTime='" + addTime + '\'' +
                ", callBack='" + callBack + '\'' +
                ", payNotifyUrl='" + payNotifyUrl + '\'' +
                ", extension='" + extension + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
