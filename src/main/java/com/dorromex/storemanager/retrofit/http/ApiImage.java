package com.dorromex.storemanager.retrofit.http;

/**
 * The ApiService on Url.getImageUrl(). The service is kept and built again when the URL changes.
 */
public class ApiImage {

    private static ApiService service;
    private static String serviceUrl;

    public synchronized static ApiService getDefault() {
        String url = Url.getImageUrl();
        if (service == null || !url.equals(serviceUrl)) {
            service = Api.create(url);
            serviceUrl = url;
        }
        return service;
    }
}
