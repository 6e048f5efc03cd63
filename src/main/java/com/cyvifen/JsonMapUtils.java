/*
 * Converts between flat string maps and JSON, and prepares request parameters. signParams merges
 * the common HTTP parameters with the caller's, signs the merged map, then overlays encrypted
 * values. decryptJson reverses the per-field encoding of a response. toJsonValue turns string
 * values that look like arrays or objects into nested JSON instead of quoted text.
 */
package com.cyvifen;

import android.text.TextUtils;

import com.cyvifen.sdk.open.CyvifenLog;
import com.cyvifen.sdk.utils.EncryptUtils;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapUtils {

    /**
     * json串的报文数据解密
     */
    public static String decryptJson(String json) {
        JSONObject jsonObj = new JSONObject();
        Map<String, String> map = JsonMapUtils.jsonToMap(json);
        for (Map.Entry<String, String> m : map.entrySet()) {
            String key = m.getKey();
            // Each value is decoded and then decrypted, in that order; a field whose put fails is
            // left out of the result.
            String value = EncryptUtils.decode(m.getValue());
            value = EncryptUtils.decrypt(value);
            try {
                jsonObj.put(key, toJsonValue(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObj.toString();
    }

    /**
     * 签名参数，返回加密后的参数hashMap
     */
    public static Map<String,String> signParams(Map<String,String>params){

        Map<String,String>commonMap = HttpParamHolder.buildHttpParams();
        if(params != null){
            commonMap.putAll(params);
        }
        // The signature is computed over the merged plain values, and the debug log prints them
        // before encryption overwrites them.
        commonMap.put("sign", EncryptUtils.sign(commonMap));//签名
        CyvifenLog.dLog("加密前参数：" + mapToJson(commonMap));
        // Encrypted entries replace those with the same keys; transmission_mod is added
        // afterwards, so it is neither signed nor encrypted.
        commonMap.putAll(HttpParamHolder.encryptParams(commonMap));//加密

        commonMap.put("transmission_mod","2");

        return commonMap;
    }

    /**
     * maps转json
     */
    public static String mapToJson(Map<String, String> params) {
        JSONObject jsonObj = new JSONObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Null values are dropped rather than written as JSON null.
            if(value == null){
                continue;
            }

            try {
                jsonObj.put(key, toJsonValue(value));
            } catch (Exception e) {
                CyvifenLog.eLog(e.getMessage());
            }
        }
        return jsonObj.toString();
    }

    /**
     * The first and last characters tell a JSON array or object from plain text.
     */
    private static Object toJsonValue(String value) throws JSONException {
        // e.g. "[1,2]" becomes a JSONArray, "{\"a\":1}" a JSONObject and "[abc" stays text;
        // bracketed text that is not valid JSON throws, and the caller drops that key.
        if(value.startsWith("[") && value.endsWith("]")){
            return new JSONArray(value);
        }else if(value.startsWith("{") && value.endsWith("}")){
            return new JSONObject(value);
        }
        return value;
    }

    /**
     * json转map
     */
    public static Map<String, String> jsonToMap(String jsonStr) {
        Map<String, String> map = new HashMap<>();

        if(TextUtils.isEmpty(jsonStr)){
            return map;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            String value;
            while (keyIter.hasNext()) {
                key = keyIter.next();
                // getString turns nested objects and numbers into their text; empty values are
                // skipped, and a parse error returns the entries collected up to that point.
                value = jsonObject.getString(key);

                if (!TextUtils.isEmpty(value)) {
                    map.put(key,value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * map排序
     */
    public static Map<String,String> sortedMap(Map<String,String>map){
        // Null or empty input gives null, not an empty map.
        if(map == null || map.isEmpty()){
            return null;
        }

        // Natural String order, so keys sort by UTF-16 code, e.g. "B" before "a".
        TreeMap<String,String>sortedMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        sortedMap.putAll(map);
        return sortedMap;
    }
}
