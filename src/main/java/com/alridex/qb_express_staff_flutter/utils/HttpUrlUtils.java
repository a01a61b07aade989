/*
 * Single shared instance that supplies the API base URL from the api.base.url system property,
 * falling back to a fixed address.
 */
package com.alridex.qb_express_staff_flutter.utils;

public class HttpUrlUtils {
    private static final HttpUrlUtils INSTANCE=new HttpUrlUtils();
    private HttpUrlUtils(){
    }
    public static HttpUrlUtils getInstance(){return INSTANCE;}
    public String getBaseUrl(){
        return System.getProperty("api.base.url", "http://203.0.113.10:18080");
    }
}
