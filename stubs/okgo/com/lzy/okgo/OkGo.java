/*
 * Stand-in for OkGo (com.lzy.okgo), which no registry here serves: only the members this app
 * calls, doing real HTTP through OkHttp, with every callback delivered on the main thread.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkHttpClient sClient = new OkHttpClient();

    public static OkHttpClient getClient() {
        return sClient;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
