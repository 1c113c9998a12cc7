/*
 * Saves a bitmap as a JPEG in the shared Pictures directory, then broadcasts a media-scan request
 * so gallery apps can list the file.
 */
package com.melrofen.optimization.utiles;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把图片存进系统相册
 */
public class SavePhotoUtils {
    private final Context mContext;

    public SavePhotoUtils(Context context) {
        mContext = context;
    }

    /**
     * 以日期时间命名存为 jpeg，并通知系统图库
     */
    public void saveBitmap(Bitmap bitmap) throws ParseException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // If the directory still cannot be created, opening the file below throws IOException and
        // the method returns.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Names are unique only to the second, so two saves in the same second write the same
        // file.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File file = new File(dir, "IMG_" + name + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 means the least compression.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write sends no scan broadcast.
            return;
        }
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
