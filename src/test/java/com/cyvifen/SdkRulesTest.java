/*
 * Tests the field checks in CyvifenOrderInfo and CyvifenRoleInfo and how HttpUtils handles the
 * test server's answers. It also tests EncryptUtils signing and the AES-GCM round trip through
 * JsonMapUtils.decryptJson, the init fallback to the configured server, and CyvifenParams
 * defaults. The field checks collect every bad field into errorMsg instead of stopping at the
 * first one.
 */
package com.cyvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvifen.sdk.open.CyvifenOrderInfo;
import com.cyvifen.sdk.open.CyvifenParams;
import com.cyvifen.sdk.open.CyvifenRoleInfo;
import com.cyvifen.sdk.utils.EncryptUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The checks of what the game hands in, the request protocol, and the config's defaults. */
public class SdkRulesTest extends SdkTestBase {

    @Test
    public void orderCheckRefusesBadFieldsTogetherAndNormalisesTheTime() {
        CyvifenOrderInfo order = order();
        // Four bad fields at once: a comma price, a non-numeric count, a URL as callBack and a
        // non-HTTP notify URL.
        order.price = "6,00";
        order.buyNum = "two";
        order.callBack = "https://cp.example/cb";
        order.payNotifyUrl = "ftp://cp.example/notify";
        assertFalse(order.checkOrderInfo());
        // Messages come in the order price, buyNum, payNotifyUrl, callBack, each ending in a
        // newline, whatever order the fields were set in.
        assertEquals("price字段单位为元，必须保留两位小数，当前传入：6,00\nbuyNum必须为纯数字的字符串，当前传入：two\n"
                + "payNotifyUrl字段不正确\ncallBack字段设置非法\n", order.errorMsg);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("请按文档接入！"));

        CyvifenOrderInfo valid = order();
        assertTrue(valid.checkOrderInfo());
        // An addTime given in milliseconds, 1767225600000, is cut to seconds, 1767225600.
        assertEquals("1767225600", valid.addTime);
    }

    @Test
    public void roleCheckRefusesBadFields() {
        CyvifenRoleInfo role = role();
        role.roleLevel = "12a";
        // A date text is refused where a numeric seconds time stamp is expected.
        role.createTime = "2026-01-01";
        assertFalse(role.checkRoleInfo());
        assertEquals("roleLevel字段必须纯数字的字符串，当前传入：12a\ncreateTime必须为时间戳的字符串\n", role.errorMsg);
        assertTrue(role().checkRoleInfo());
    }

    /**
     * Posts and collects whichever callback fires, prefixed "ok " or "failed ", waiting up to
     * waitFor's 10 s budget.
     */
    private List<String> post(String url, Map<String, String> params) {
        List<String> answers = new CopyOnWriteArrayList<>();
        HttpUtils.getInstance().post(url, params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                answers.add("ok " + result);
            }

            @Override
            public void onFailure(String error) {
                answers.add("failed " + error);
            }
        }, true);
        waitFor("answer from " + url, () -> !answers.isEmpty());
        return answers;
    }

    @Test
    public void httpUtilsHandsOnDataOrMsgAndFailsOnRefusalsAndHttpErrors() throws Exception {
        // substring(3) drops the "ok " prefix before the init data is parsed.
        String data = post(ApiUrls.getInitGameUrl(), JsonMapUtils.signParams(null)).get(0);
        assertEquals("1.0.0", new JSONObject(data.substring(3)).getString("app_version"));
        assertEquals("ok ok", post(ApiUrls.getOnlineUrl(), HttpParamHolder.buildHttpParams()).get(0));
        // An unknown unite API gets a refusal in the answer whose message is passed on, while a
        // path outside unite fails at the HTTP level with 404.
        assertEquals("failed unknown api Nope", post(ApiUrls.baseUrl + "unite/Nope", JsonMapUtils.signParams(null)).get(0));
        assertEquals("failed HTTP Error: 404", post(ApiUrls.baseUrl + "other", new HashMap<>()).get(0));
    }

    @Test
    public void serverRefusesABrokenSign() {
        Map<String, String> params = JsonMapUtils.signParams(role().toMap());
        // Replacing one value after signing leaves the sign covering the old value, so the server
        // refuses the request.
        params.put("role_level", EncryptUtils.encrypt("99"));
        assertEquals("failed sign error", post(ApiUrls.getRoleLogUpUrl(), params).get(0));
    }

    @Test
    public void responseValuesDecryptOnlyWithTheGamesKey() throws Exception {
        // Each value is encrypted and then URL-encoded, as response values travel. A number, an
        // object, an array, a nested object and text with brackets check that decryptJson brings
        // each back to its JSON type.
        JSONObject sealed = new JSONObject()
                .put("code", URLEncoder.encode(EncryptUtils.encrypt("1"), StandardCharsets.UTF_8))
                .put("data", URLEncoder.encode(EncryptUtils.encrypt("{\"game_uid\":\"7\"}"), StandardCharsets.UTF_8))
                .put("list", URLEncoder.encode(EncryptUtils.encrypt("[1,2]"), StandardCharsets.UTF_8))
                .put("bag", URLEncoder.encode(EncryptUtils.encrypt("{\"items\":[3]}"), StandardCharsets.UTF_8))
                .put("name", URLEncoder.encode(EncryptUtils.encrypt("Hero [VIP]"), StandardCharsets.UTF_8));
        JSONObject open = new JSONObject(JsonMapUtils.decryptJson(sealed.toString()));
        assertEquals(1, open.getInt("code"));
        assertEquals("7", open.getJSONObject("data").getString("game_uid"));
        assertEquals(2, open.getJSONArray("list").length());
        assertEquals(3, open.getJSONObject("bag").getJSONArray("items").getInt(0));
        assertEquals("Hero [VIP]", open.getString("name"));

        // EncryptUtils derives its key from cyvifen_appKey on every call, so after this change the
        // GCM tag check fails and decryptJson throws IllegalStateException.
        setConfig("cyvifen_appKey", "another game's key");
        try {
            JsonMapUtils.decryptJson(sealed.toString());
            fail("decrypted with another key");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void initFallsBackFromDomainLookupAndHostPoolToTheConfiguredServer() {
        String configured = ApiUrls.baseUrl;
        init();
        assertEquals(configured, ApiUrls.baseUrl);
        assertTrue(server.requests.containsKey("InitGame"));
        // The unchanged baseUrl, the InitGame request and the toast naming the backup host
        // together show that init reached the configured server.
        assertTrue(ShadowToast.showedToast("api.sdkbackup.example"));
    }

    @Test
    public void paramsFallBackToDefaults() {
        // An empty map yields the defaults: channel "1", check 0 and version "0.0.0".
        CyvifenParams params = new CyvifenParams(new HashMap<>());
        assertEquals("1", params.getCurrChannel());
        assertEquals(0, params.getCheck());
        assertEquals("0.0.0", params.getSDKVersionName());
        assertFalse(ApiStatusManager.isCheckEnabled());
        // The "visual" channel turns checking on even with cyvifen_check unset.
        setConfig("cyvifen_channel", "visual");
        assertTrue(ApiStatusManager.isCheckEnabled());
    }
}
