/*
 * Stand-in for OkGo's GET request (see OkGo.java).
 */
package com.lzy.okgo.request;

import okhttp3.RequestBody;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected RequestBody body() {
        // GET params are dropped here, where OkGo appends them to the URL as a query string.
        return null;
    }
}
