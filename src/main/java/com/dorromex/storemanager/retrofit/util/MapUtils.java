/*
 * Builds the signed parameters that go with network requests. Each method reads the clock once and
 * sends that millisecond time as request_time. It also sends, as sign, an MD5 digest of the time
 * followed by a fixed salt, and adds the stored login token when one exists. The map variants
 * serve key-value requests. The multipart variants either start a new form builder or append the
 * same fields to the caller's builder, also adding os_type and, where known, the local app
 * version.
 */
package com.dorromex.storemanager.retrofit.util;

import android.text.TextUtils;

import com.dorromex.storemanager.utils.MD5Utils;
import com.dorromex.storemanager.utils.SystemUtils;
import com.dorromex.storemanager.utils.UserInfoUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

public class MapUtils {
    public static final String SIGN="YOUR_SIGN_SALT";
    public static final String VERSION_SIGN="YOUR_VERSION_SIGN_SALT";
    public static Map<String, String> createMap(){
        Map<String, String> params = new HashMap<>();
        long requestTime = System.currentTimeMillis();
        params.put("request_time", requestTime+"");
        // The digest covers the decimal time string followed by the salt, e.g. time 1700 signs
        // MD5("1700" + SIGN). The same value must be sent as request_time for the pair to match.
        params.put("sign", MD5Utils.getMD5(requestTime+SIGN));
        // When the token is empty it is left out, so requests made before login carry only time
        // and sign.
        if(!TextUtils.isEmpty(UserInfoUtils.getToken()))
        params.put("token", UserInfoUtils.getToken());
        return params;
    }
    public static Map<String, String> createVersionMap(){
        Map<String, String> params = new HashMap<>();
        long requestTime = System.currentTimeMillis();
        params.put("request_time", requestTime+"");
        // Same fields as createMap, but signed with VERSION_SIGN instead of SIGN.
        params.put("sign", MD5Utils.getMD5(requestTime+VERSION_SIGN));
        if(!TextUtils.isEmpty(UserInfoUtils.getToken()))
            params.put("token", UserInfoUtils.getToken());
        return params;
    }
    public static MultipartBody.Builder getParamsWithFile(){
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", UserInfoUtils.getToken())
                .addFormDataPart("os_type", "2");
        long requestTime = System.currentTimeMillis();
        builder.addFormDataPart("request_time", requestTime+"");
        String sign = MD5Utils.getMD5(requestTime + SIGN);

        builder.addFormDataPart("sign", sign);
        return builder;
    }

    /**
     * Appends to the caller's builder and returns that same builder. Calling it twice on one
     * builder adds request_time and sign twice.
     */
    public static MultipartBody.Builder formSign(MultipartBody.Builder builder){
        long requestTime = System.currentTimeMillis();
        builder.addFormDataPart("request_time", requestTime+"");
        String sign = MD5Utils.getMD5(requestTime + SIGN);
        builder.addFormDataPart("sign", sign);
        builder.addFormDataPart("os_type", "2");
        if(!TextUtils.isEmpty(UserInfoUtils.getToken()))
            builder.addFormDataPart("token", UserInfoUtils.getToken());
        if(!TextUtils.isEmpty(SystemUtils.getLocalVersion()))
            builder.addFormDataPart("version_number", SystemUtils.getLocalVersion());
        return builder;
    }
    public static MultipartBody.Builder formImageSign(MultipartBody.Builder builder){
        long requestTime = System.currentTimeMillis();
        builder.addFormDataPart("request_time", requestTime+"");
        // Image uploads are signed with their own inline salt rather than SIGN.
        String sign = MD5Utils.getMD5(requestTime + "YOUR_IMAGE_SIGN_SALT");
        builder.addFormDataPart("sign", sign);
        builder.addFormDataPart("os_type", "2");
        if(!TextUtils.isEmpty(UserInfoUtils.getToken()))
            builder.addFormDataPart("token", UserInfoUtils.getToken());
        if(!TextUtils.isEmpty(SystemUtils.getLocalVersion()))
            builder.addFormDataPart("version_number", SystemUtils.getLocalVersion());
        return builder;
    }
}
