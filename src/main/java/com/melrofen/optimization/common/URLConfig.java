/*
 * Builds every server address from two roots, each read once from a system property when the class
 * initializes, so setting a property later has no effect. HYSZph appends page routes to the web
 * root and endpoint paths to the API root.
 */
package com.melrofen.optimization.common;

/**
 * 地址配置；两个根地址可由 JVM 系统属性 hysz.weburl / hysz.api 改指
 */
public class URLConfig {
    public static final String PRODUCTION_WEBURL = System.getProperty("hysz.weburl", "https://shop.example");
    public static final String API_URL = System.getProperty("hysz.api", "https://api.shop.example");

    public static class HYSZph {
        public static final String FAST_URL = PRODUCTION_WEBURL + "/#/index";
        public static final String CATEGORY_URL = PRODUCTION_WEBURL + "/#/category";
        public static final String MINE_URL = PRODUCTION_WEBURL + "/#/mine";
        public static final String FILE_UPLOAD_URL = API_URL + "/file/upload";
        public static final String SYSTEM_GET_VERSION_URL = API_URL + "/system/version";
    }
}
