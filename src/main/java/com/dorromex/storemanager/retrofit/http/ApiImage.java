package com.dorromex.storemanager.retrofit.http;

/**
 * The ApiService on Url.getImageUrl().
 */
public class ApiImage {

    public static ApiService getDefault() {
        return Api.forUrl(Url.getImageUrl());
    }
}
