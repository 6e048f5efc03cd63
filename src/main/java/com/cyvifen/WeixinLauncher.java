package com.cyvifen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URLEncoder;

public class WeixinLauncher {
    public static String buildWeixinUrl(String url){
        //微信ca串码
        if(url.contains("work.weixin.qq.com/ca/")){
            // The whole original URL plus "?caschema=1" is encoded as one path segment.
            return "weixin://biz/ww/profile/" + URLEncoder.encode(url + "?caschema=1");
        }

        //微信kfid
        if(url.contains("work.weixin.qq.com/kfid/")){
            return String.format("weixin://biz/ww/kefu/%s?schema=1&refkey=", url);
        }

        // Null for any other link, which makes openUrl return without opening anything for
        // work.weixin links.
        return null;
    }

    public static void openUrl(Context context,String url){
        //微信schema
        if(url.startsWith("weixin:")){
            startViewIntent(context,url);
            return;
        }

        //微信企业应用
        if(url.contains("work.weixin.qq.com")){
            String convertedUrl = buildWeixinUrl(url);
            if(!TextUtils.isEmpty(convertedUrl)){
                startViewIntent(context,convertedUrl);
            }
            return;
        }

        startViewIntent(context,url);
    }

    public static void startViewIntent(Context context,String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity start the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (intent.resolveActivity(context.getPackageManager()) == null) {
            ErrorReporter.show("应用未安装");
        } else {
            context.startActivity(intent);
        }
    }
}
