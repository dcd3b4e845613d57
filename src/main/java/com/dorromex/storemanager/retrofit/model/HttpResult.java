package com.dorromex.storemanager.retrofit.model;

/**
 * The server's envelope: {"code": 200, "msg": "...", "data": [...]}. Code 200 is success, 399 a
 * missing or unknown token; any other code is an error whose msg says why.
 */
public class HttpResult<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
