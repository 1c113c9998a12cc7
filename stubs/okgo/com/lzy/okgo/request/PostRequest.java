/*
 * Stand-in for OkGo's POST request (see OkGo.java): a form, a multipart upload when files are
 * added, or a raw string body.
 */
package com.lzy.okgo.request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");
    private static final MediaType TEXT = MediaType.parse("text/plain;charset=utf-8");
    private final List<String> fileKeys = new ArrayList<>();
    private final List<File> files = new ArrayList<>();
    private String string;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> addFileParams(String key, List<File> files) {
        for (File file : files) {
            fileKeys.add(key);
            this.files.add(file);
        }
        return this;
    }

    public PostRequest<T> upString(String string) {
        this.string = string;
        return this;
    }

    @Override
    protected RequestBody body() {
        if (string != null) {
            return RequestBody.create(TEXT, string);
        }
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            multipart.addFormDataPart(param.getKey(), param.getValue());
        }
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            // Each file part is sent as application/octet-stream, whereas OkGo guesses the part's
            // type from the file name.
            multipart.addFormDataPart(fileKeys.get(i), file.getName(), RequestBody.create(STREAM, file));
        }
        return multipart.build();
    }
}
