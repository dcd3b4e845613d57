package com.dorromex.storemanager.retrofit.http;

/**
 * The ApiService on Url.getVersionUrl(). The service is kept and built again when the URL changes.
 */
public class ApiVersion {

    private static ApiService service;
    private static String serviceUrl;

    public synchronized static ApiService getDefault() {
        String url = Url.getVersionUrl();
        if (service == null || !url.equals(serviceUrl)) {
            service = Api.create(url);
            serviceUrl = url;
        }
        return service;
    }
}
