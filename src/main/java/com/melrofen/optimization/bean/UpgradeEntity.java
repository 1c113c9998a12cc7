/*
 * Model of a version-check response: a status code and a nested object with the latest version,
 * download url, change log, force flag, app id and creation time, all readable only through
 * getters.
 */
package com.melrofen.optimization.bean;

/**
 * 版本检查结果
 */
public class UpgradeEntity {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        // Null when the parsed response has no data object.
        return data;
    }

    public static class DataBean {
        private String lastVersion;
        private String url;
        private String updateLog;
        /**
         * Stays false when the field is absent from the parsed data, because false is the boolean
         * default.
         */
        private boolean forceUpdate;
        private String appId;
        private String createTime;

        public String getLastVersion() {
            return lastVersion;
        }

        public String getUrl() {
            return url;
        }

        public String getUpdateLog() {
            return updateLog;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public String getAppId() {
            return appId;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
