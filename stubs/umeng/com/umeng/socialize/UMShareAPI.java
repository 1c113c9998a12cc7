/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves: only the
 * members this app calls. The share board is a plain dialog; a share hands the link to the
 * platform's own app with an ACTION_SEND intent.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Shares here go out as plain intents that answer nothing, so there is no result to take and
 * nothing to release.
 */
public class UMShareAPI {
    private static final UMShareAPI sInstance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return sInstance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
