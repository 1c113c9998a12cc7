/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves: only the
 * members this app calls. The share board is a plain dialog; a share hands the link to the
 * platform's own app with an ACTION_SEND intent.
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * One entry of the share board: a platform, or a button the app added (no platform, its keyword).
 */
public class SnsPlatform {
    public final String mShowWord;
    public final String mKeyword;
    public final SHARE_MEDIA mPlatform;

    public SnsPlatform(String showWord, String keyword, SHARE_MEDIA platform) {
        mShowWord = showWord;
        mKeyword = keyword;
        mPlatform = platform;
    }
}
