/*
 * Returns the ApiService that Api caches for the version base URL.
 */
package com.dorromex.storemanager.retrofit.http;

/**
 * The ApiService on Url.getVersionUrl().
 */
public class ApiVersion {

    public static ApiService getDefault() {
        return Api.forUrl(Url.getVersionUrl());
    }
}
