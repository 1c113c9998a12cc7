/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves: only the
 * members this app calls. The share board is a plain dialog; a share hands the link to the
 * platform's own app with an ACTION_SEND intent.
 */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * A share thumbnail: a drawable resource or an image URL.
 */
public class UMImage {
    private final String source;

    public UMImage(Context context, int resId) {
        source = "res:" + resId;
    }

    public UMImage(Context context, String url) {
        source = String.valueOf(url);
    }

    @Override
    public String toString() {
        return source;
    }
}
