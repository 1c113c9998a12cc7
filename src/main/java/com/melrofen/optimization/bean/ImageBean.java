/*
 * Model of an image-upload response: a status code and a list of entries, each carrying an
 * uploaded file path. The private fields have no setters, so only reflection-based parsing such as
 * GsonUtil can fill them.
 */
package com.melrofen.optimization.bean;

import java.util.List;

/**
 * 图片上传结果
 */
public class ImageBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String uploadFilePath;

        public String getUploadFilePath() {
            return uploadFilePath;
        }
    }
}
