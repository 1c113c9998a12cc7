/*
 * Stand-in for OkGo's request builder (see OkGo.java): headers and params are collected, then
 * execute() sends the call through OkHttp and hands the answer to the callback on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.RequestBody;

public abstract class Request<T, R extends Request<T, R>> {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private final Headers.Builder headers = new Headers.Builder();
    private Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        if (value != null) { // a header without a value is left out
            headers.add(key, value);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, int value) {
        params.put(key, String.valueOf(value));
        return (R) this;
    }

    /** null for a request without a body */
    protected abstract RequestBody body();

    public void execute(final AbsCallback<T> callback) {
        okhttp3.Request request;
        try {
            RequestBody body = body();
            request = new okhttp3.Request.Builder().url(url).headers(headers.build()).tag(tag)
                    .method(body == null ? "GET" : "POST", body).build();
        } catch (IllegalArgumentException e) {
            deliver(callback, Response.<T>error(e));
            return;
        }
        OkGo.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.<T>error(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliver(callback, Response.<T>error(new IOException("HTTP " + response.code())));
                        return;
                    }
                    deliver(callback, Response.success(callback.convertResponse(response)));
                } catch (Exception e) {
                    deliver(callback, Response.<T>error(e));
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Only onSuccess or onError runs here, whereas OkGo also calls onStart before a request and
     * onFinish after either answer.
     */
    private static <T> void deliver(final AbsCallback<T> callback, final Response<T> response) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
