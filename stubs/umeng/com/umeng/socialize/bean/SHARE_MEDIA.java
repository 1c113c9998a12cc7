/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves: only the
 * members this app calls. The share board is a plain dialog; a share hands the link to the
 * platform's own app with an ACTION_SEND intent.
 */
package com.umeng.socialize.bean;

/**
 * Five platforms only, while Umeng's enum lists many more.
 */
public enum SHARE_MEDIA {
    WEIXIN("微信", "com.tencent.mm"),
    WEIXIN_CIRCLE("朋友圈", "com.tencent.mm"),
    QQ("QQ", "com.tencent.mobileqq"),
    QZONE("QQ空间", "com.tencent.mobileqq"),
    SINA("微博", "com.sina.weibo");

    private final String showWord;
    private final String packageName;

    SHARE_MEDIA(String showWord, String packageName) {
        this.showWord = showWord;
        this.packageName = packageName;
    }

    public String getShowWord() {
        return showWord;
    }

    public String getPackageName() {
        return packageName;
    }
}
