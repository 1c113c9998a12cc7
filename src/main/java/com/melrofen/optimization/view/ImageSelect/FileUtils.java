/*
 * Builds destination paths for camera photos, camera videos and cropped images, named after the
 * current time. The three public factories only choose subdirectory and extension; createMediaFile
 * uses external storage when mounted, else the app cache, creates the folder, and returns a File
 * without creating the file itself.
 */
package com.melrofen.optimization.view.ImageSelect;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    public static final String APP_NAME = "hyszybb";
    /**
     * The leading slash is needed because this is appended straight to the root's absolute path.
     */
    public static final String CAMERA_PATH = "/" + APP_NAME + "/" + APP_NAME + "Camera/";
    public static final String CROP_PATH = "/" + APP_NAME + "/" + APP_NAME + "Crop/";
    public static final String POSTFIX = ".jpeg";
    public static final String POSTFIX_VIDEO = ".mp4";

    public static File createCameraFile(Context context) {
        return createMediaFile(context, CAMERA_PATH, true);
    }

    public static File createCameraVideoFile(Context context) {
        return createMediaFile(context, CAMERA_PATH, false);
    }

    public static File createCropFile(Context context) {
        return createMediaFile(context, CROP_PATH, true);
    }

    /**
     * create media file for an image or a video
     */
    private static File createMediaFile(Context context, String postfix, boolean image) {
        // Names have millisecond resolution, so files made one after another get their own paths.
        File rootDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rootDir = Environment.getExternalStorageDirectory();
        } else {
            rootDir = context.getCacheDir();
        }
        // The postfix argument holds this subdirectory path, not an extension.
        File dir = new File(rootDir.getAbsolutePath() + postfix);
        // mkdirs also creates the parent app folder; the name is then hyszybb_ plus
        // yyyyMMdd_HHmmss_SSS digits plus .jpeg or .mp4.
        if (!dir.exists()) dir.mkdirs();
        // 用日期作为文件名
        String filename = APP_NAME + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
        // 添加后缀
        return new File(dir, filename + (image ? POSTFIX : POSTFIX_VIDEO));
    }
}
