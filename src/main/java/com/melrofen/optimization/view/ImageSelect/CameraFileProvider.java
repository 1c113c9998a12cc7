/*
 * FileProvider subclass plus a helper that builds its authority string from the package name.
 */
package com.melrofen.optimization.view.ImageSelect;

import android.content.Context;
import android.support.v4.content.FileProvider;

/**
 * 应用的 FileProvider，authority 为 包名.FileProvider
 */
public class CameraFileProvider extends FileProvider {

    public static String getFileProviderName(Context context) {
        // Must equal the authority under which this provider is declared, or URIs built with it
        // will not resolve.
        return context.getPackageName() + ".FileProvider";
    }
}
