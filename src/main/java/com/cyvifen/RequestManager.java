/*
 * Wraps each server API call. Every method starts from HttpParamHolder.buildHttpParams and adds
 * its own fields, and most then pass the map through JsonMapUtils.signParams. The map is posted
 * through HttpUtils, and the JSON payload is turned into a result for the caller's callback on the
 * main thread. fetchDomain and checkHosts choose the API host through ApiUrls.setHost, which
 * changes the URLs that later calls build. Responses are decrypted for every call except
 * fetchDomain.
 */
package com.cyvifen;

import android.text.TextUtils;

import com.cyvifen.sdk.open.LoginResult;
import com.cyvifen.sdk.open.CyvifenLog;
import com.cyvifen.sdk.open.CyvifenOrderInfo;
import com.cyvifen.sdk.open.CyvifenRoleInfo;
import com.cyvifen.sdk.open.CyvifenSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 服务端接口请求管理
 */
public class RequestManager {

    /**
     * Volatile for the double-checked getInstance below.
     */
    public static volatile RequestManager instance;

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求在线接口
     * 不需要返回结果
     */
    public void checkOnline() {
        // Neither signed nor followed up: a failure is silently dropped.
        Map<String, String> params = HttpParamHolder.buildHttpParams();
        HttpUtils.getInstance().post(ApiUrls.getOnlineUrl(), params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CyvifenLog.dLog("Check Online Success");
            }

            @Override
            public void onFailure(String error) {
            }
        }, true);
    }

    public final void checkHosts(ResultCallback resultCallback){
        // Fixed two-host pool handed to HostChecker; which host is returned is decided there.
        List<String> hosts = new ArrayList<>(Arrays.asList("sdkhost.example","sdkbackup.example"));
        HostChecker.checkHosts(hosts, new HostChecker.HostCheckCallback() {
            @Override
            public void onResult(String validHost, Exception error) {
                // Both branches end in onSuccess(""), so callers proceed even when no host was
                // found; on error it is only reported and the current host is kept.
                if(error != null) {
                    ErrorReporter.report(error.getMessage());
                    resultCallback.onSuccess("");
                    return;
                }
                CyvifenLog.dLog("RequestManager","CheckHost->" + validHost);
                if(!TextUtils.isEmpty(validHost)){
                    ApiUrls.setHost(validHost);
                }
                resultCallback.onSuccess("");
            }
        });
    }

    public void initGame(GameInfoCallback gameInfoCallback) {
        Map<String, String> params = HttpParamHolder.buildHttpParams(); // 构建参数
        // signParams runs after all fields are added and its returned map replaces params, so any
        // further fields must be added before this line.
        params = JsonMapUtils.signParams(params);
        HttpUtils.getInstance().post(ApiUrls.getInitGameUrl(), params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    GameInfo gameInfo = new GameInfo();
                    // app_version, pack_state and sdk_version are required: getString throws when
                    // one is missing, and the caller gets onFailed instead of a partial GameInfo.
                    gameInfo.setAppVersion(jsonObject.getString("app_version"));
                    gameInfo.setPackState(jsonObject.getString("pack_state"));
                    gameInfo.setSdkVersion(jsonObject.getString("sdk_version"));
                    // notice is optional, but when present both ntp and url must exist.
                    if(jsonObject.has("notice")){
                        JSONObject noticeObject = jsonObject.getJSONObject("notice");
                        GameInfo.Notice notice = new GameInfo.Notice();
                        notice.setNtp(noticeObject.getString("ntp"));
                        notice.setUrl(noticeObject.getString("url"));
                        gameInfo.setNotice(notice);
                    }
                    gameInfoCallback.onSuccess(gameInfo);
                } catch (JSONException e) {
                    CyvifenLog.eLog("RequestManager","返回数据异常->" + e.getMessage());
                    gameInfoCallback.onFailed("返回数据异常->" + e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                CyvifenLog.eLog("RequestManager","初始化游戏失败->" + error);
                gameInfoCallback.onFailed("初始化游戏失败->" + error);
            }
        }, true);
    }

    /**
     * 渠道支付 创建订单接口
     * @param orderInfo 订单信息
     * @param payListener 回调
     */
    public void createOrder(CyvifenOrderInfo orderInfo, PayListener payListener) {
        Map<String, String> params = HttpParamHolder.buildHttpParams(); // 构建参数
        // Order fields are added after the base params, so on a shared key the order's value
        // overwrites the base one.
        params.putAll(orderInfo.toMap());
        params = JsonMapUtils.signParams(params);
        HttpUtils.getInstance().post(ApiUrls.getSubmitOrderUrl(), params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CyvifenLog.dLog("RequestManager","创建订单成功->" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    OrderResult orderResult = new OrderResult();
                    orderResult.setOrderCode(jsonObject.getString("order_code"));
                    orderResult.setCallBack(jsonObject.getString("call_back"));
                    orderResult.setExtension(jsonObject.getString("extension"));
                    // Status is set to 1 on every parsed reply; the payload is not consulted for
                    // it.
                    orderResult.setStatus(1);
                    orderResult.setProductPrice(jsonObject.getString("product_price"));
                    orderResult.setProductCount(jsonObject.getString("product_count"));
                    // notifyUrl and url_web_channel stay unset when absent, unlike the required
                    // fields above.
                    if(jsonObject.has("notifyUrl")){
                        orderResult.setNotifyUrl(jsonObject.getString("notifyUrl"));
                    }
                    if(jsonObject.has("url_web_channel")){
                        orderResult.setUrlWebChannel(jsonObject.getString("url_web_channel"));
                    }
                    payListener.onSuccess(orderResult);
                } catch (JSONException e) {
                    CyvifenLog.dLog("RequestManager","创建订单返回数据异常->" + e.getMessage());
                    payListener.onFailed("创建订单返回数据异常->" + e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                CyvifenLog.eLog("RequestManager","创建订单失败->" + error);
                ErrorReporter.report("创建订单失败->" + error);
                payListener.onFailed("创建订单失败->" + error);
            }
        }, true);
    }

    /**
     * 提交创角信息
     */
    public void submitRoleInfo(CyvifenRoleInfo roleInfo, ResultCallback resultCallback) {
        // Returns without calling resultCallback when no login exists or roleInfo is null, so a
        // caller waiting on it gets no answer.
        if(CyvifenSDK.getInstance().getLoginResult() == null || roleInfo == null){
            return;
        }

        Map<String, String> params = HttpParamHolder.buildHttpParams();
        params.putAll(roleInfo.toMap()); // 把角色信息作为map放进去

        params = JsonMapUtils.signParams(params);
        HttpUtils.getInstance().post(ApiUrls.getRoleLogUpUrl(), params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CyvifenLog.dLog("RequestManager", "提交角色成功->" + result);
                resultCallback.onSuccess(result);
            }

            @Override
            public void onFailure(String error) {
                CyvifenLog.eLog("RequestManager", "保存角色信息失败->" + error);
                resultCallback.onFailed("保存角色信息失败->" + error);
            }
        }, true);
    }

    /**
     * 登录验证
     * @param params 渠道登录参数
     * @param loginCallback 回调
     */
    public void verifyLogin(Map<String, String> params, LoginResultCallback loginCallback) {
        Map<String, String> mapPost = HttpParamHolder.buildHttpParams();
        // client_uid comes from the channel's "uid" entry, while the whole channel map travels as
        // JSON in extension.
        mapPost.put("client_uid",params.get("uid"));
        mapPost.put("extension",JsonMapUtils.mapToJson(params));

        mapPost = JsonMapUtils.signParams(mapPost);
        HttpUtils.getInstance().post(ApiUrls.getLoginUrl(), mapPost, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CyvifenLog.dLog("RequestManager","登录校验成功->" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    LoginResult loginResult = new LoginResult();
                    // optString yields "" for a missing key, so absent fields never fail; only
                    // unparseable text reaches the catch.
                    loginResult.setGame_uid(jsonObject.optString("game_uid"));
                    loginResult.setClient_uid(jsonObject.optString("client_uid"));
                    loginResult.setToken(jsonObject.optString("token"));
                    loginResult.setExtension(jsonObject.optString("extension"));
                    loginResult.setSuc(true);
                    loginCallback.onSuccess(loginResult);
                } catch (JSONException e) {
                    CyvifenLog.dLog("RequestManager","登录校验数据异常->" + e.getMessage());
                    loginCallback.onFailed("登录校验数据异常->" + e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                CyvifenLog.eLog("RequestManager","登录校验失败->" + error);
                loginCallback.onFailed("登录校验失败->" + error);
            }
        }, true);
    }

    /**
     * 带上角色ID，获取签名
     * @param roleExtension 角色扩展信息
     * @param roleId 角色ID
     * @param resultCallback 回调
     */
    public void fetchSignature(Map<String, String> roleExtension,String roleId, ResultCallback resultCallback){
        // Only checked for presence; as in submitRoleInfo, no callback fires when there is no
        // login.
        LoginResult loginResult = CyvifenSDK.getInstance().getLoginResult();
        if(loginResult == null){
            return;
        }
        Map<String, String> mapPost = HttpParamHolder.buildHttpParams();
        mapPost.put("role_id",roleId);
        mapPost.put("extension",JsonMapUtils.mapToJson(roleExtension));

        mapPost = JsonMapUtils.signParams(mapPost);
        HttpUtils.getInstance().post(ApiUrls.getChannelRoleUpUrl(), mapPost, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CyvifenLog.dLog("RequestManager","获取签名成功->" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply without sign counts as a failure, not as an empty signature.
                    if(jsonObject.has("sign")){
                        resultCallback.onSuccess(jsonObject.getString("sign"));
                    }else{
                        resultCallback.onFailed("获取签名失败->no sign");
                    }
                } catch (JSONException e) {
                    resultCallback.onFailed("获取签名失败->" + e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                resultCallback.onFailed("获取签名失败->" + error);
            }
        }, true);
    }

    public void fetchDomain(ResultCallback resultCallback){
        // 动态构建请求体
        HashMap<String, String> params = HttpParamHolder.buildHttpParams(); // 构建参数
        // Sent unsigned and with needDecrypt false, unlike the other calls, and to a fixed address
        // because no host has been chosen yet.
        HttpUtils.getInstance().post("https://domain.sdkhost.example", params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    CyvifenLog.dLog(result);
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.has("timestamp")){
                        String timestamp = jsonObject.optString("timestamp");
                        if(!TextUtils.isEmpty(timestamp)){
                            // Stores the server clock minus the local clock in seconds; e.g.
                            // server "1000" with local time 900000 ms gives 1000 - 900 = 100.
                            SdkConfig.timestamp = Long.parseLong(timestamp) - (System.currentTimeMillis() / 1000);
                        }
                    }
                    // An absent or empty domain falls back to the host pool, which always ends in
                    // resultCallback.onSuccess("").
                    String domain = jsonObject.optString("domain");
                    if(!TextUtils.isEmpty(domain)){
                        ApiUrls.setHost(domain);
                        resultCallback.onSuccess("");
                    }else{
                        checkHosts(resultCallback);
                    }
                } catch (JSONException e) {
                    //没取到域名的话，用域名池检测可用域名。
                    checkHosts(resultCallback);
                }
            }

            @Override
            public void onFailure(String error) {
                // Network and envelope failures fall back to the host pool as well, matching the
                // empty-domain and parse-error paths.
                checkHosts(resultCallback);
            }
        }, false);
    }
}
