/*
 * Chooses base URLs for the main API, image uploads and version updates. If the storemanager.url
 * system property is set, it overrides all three. Otherwise MyApplication.isApkInDebug picks the
 * test or the release constant.
 */
package com.dorromex.storemanager.retrofit.http;

import com.dorromex.storemanager.base.MyApplication;

public class Url {

    public static final String BASE_TEST_URL = "http://192.168.0.250/";

     public static final String BASE_RELEASE_URL = "http://app.release.example/";

    public static String getUrl() {
        // When the property is set, every getter here returns that same value, so the three hosts
        // cannot be overridden separately.
        if (System.getProperty("storemanager.url") != null) return System.getProperty("storemanager.url");
        if (MyApplication.isApkInDebug()) {
            return BASE_TEST_URL;
        } else {
            return BASE_RELEASE_URL;
        }
    }

    /****版本更新、图片上传************************************/
    public static final String BASE_IMAGE_TEST_URL = "http://img.test.example/";
    public static final String BASE_IMAGE_RELEASE_URL = "http://img.release.example/";
    public static String getImageUrl() {
        if (System.getProperty("storemanager.url") != null) return System.getProperty("storemanager.url");
        if (MyApplication.isApkInDebug()) {

            return BASE_IMAGE_TEST_URL ;
        } else {
            return BASE_IMAGE_RELEASE_URL;
        }
    }
    /**
     * 版本更新测试地址
     */
    public static final String BASE_VERSION_TEST_URL = "http://api.test.example/";
    /**
     * 版本更新发布地址
     */
    public static final String BASE_VERSION_RELEASE_URL = "http://api.release.example/";

    /**
     * @return 版本更新地址
     */
    public static String getVersionUrl() {
        if (System.getProperty("storemanager.url") != null) return System.getProperty("storemanager.url");
        if (MyApplication.isApkInDebug()) {
            return BASE_VERSION_TEST_URL;
        } else {
            return BASE_VERSION_RELEASE_URL;
        }
    }
}
