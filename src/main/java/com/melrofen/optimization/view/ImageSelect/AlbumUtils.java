/*
 * Starts the system camera to take a photo or record a video straight into a caller-supplied file,
 * and also reads the current time as text and a media file's duration as m:ss. Each launcher wraps
 * the file with getUri, puts it in EXTRA_OUTPUT and starts the activity for a result, so the
 * capture comes back to the caller's onActivityResult with the given request code. getPlayTime
 * frees its retriever through release on every path.
 */
package com.melrofen.optimization.view.ImageSelect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlbumUtils {

    /**
     * Starting from the fragment sends the result to the fragment's own onActivityResult.
     */
    public static void startCamera(Fragment fragment, int requestCode, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(fragment.getContext(), file));
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startCameraForVideo(Activity context, int requestCode, File file) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(context, file));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startCamera(Activity context, int requestCode, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(context, file));
        context.startActivityForResult(intent, requestCode);
    }

    public static Uri getUri(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            String authority = CameraFileProvider.getFileProviderName(context);
            uri = CameraFileProvider.getUriForFile(context, authority, file);
        }
        return uri;
    }


    public static String getNowDateTime(String format) {
        // English locale keeps any text fields in the pattern in English whatever the device
        // language.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        Date date = new Date(System.currentTimeMillis());
        String time = sdf.format(date);
        return time;
    }


    /**
     * 根据视频地址获取播放时长
     *
     * @param url 完整的文件路径
     * @return m:ss
     */
    public static String getPlayTime(String url) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        if (url != null) {
            // 根据文件地址或者网络地址获取MediaMetadataRetriever
            try {
                mmr.setDataSource(url);
                // 时长单位为毫秒，换算成 m:ss
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A missing duration makes parseInt throw, which the catch turns into a null
                // result.
                int inttime = Integer.parseInt(duration);
                // For example 125400 ms gives 125 s, m = 2, s = 5, shown as "2:05"; minutes are
                // not folded into hours, so 3725000 ms reads "62:05".
                int time = inttime / 1000;// 秒
                int m = time / 60;
                int s = time % 60;
                String timedisplay = "";
                if (s >= 0 && s <= 9) {
                    timedisplay = m + ":0" + s;
                } else {
                    timedisplay = m + ":" + s;
                }
                return timedisplay;
            } catch (Exception e) {
                // 无法读取时长时返回 null
            } finally {
                release(mmr);
            }
            return null;
        } else {
            // The retriever exists before the null check, so it is released here too.
            release(mmr);
            return null;
        }
    }

    // release() declares IOException from API 29 on
    private static void release(MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
