/*
 * Shrinks an image file. It reads only the image's dimensions first, picks a power-of-two sample
 * size, decodes at that size, and writes a JPEG copy into the cache directory.
 */
package com.melrofen.optimization.utiles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melrofen.optimization.baes.HYSZApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class ImageLoadUtils {
    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /**
     * 按手机屏幕大小采样并压缩成 jpeg，存到缓存目录；图片读不出时返回原文件
     */
    public static File getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(filePath, options);
        int inSampleSize = 1;
        // Doubles the sample while both halved dimensions stay at least 480 by 800. Example: a
        // 3000×4000 image gives 2, then 4 (750×1000), then stops because 3000 / 8 = 375 is below
        // 480.
        while (options.outWidth / (inSampleSize * 2) >= MAX_WIDTH
                && options.outHeight / (inSampleSize * 2) >= MAX_HEIGHT) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // An unreadable file leaves the bounds at -1, so the loop never runs, this decode returns
        // null, and the original path is returned.
        if (bitmap == null) {
            return new File(filePath);
        }
        // The timestamp keeps names apart between calls; this method never deletes these files.
        File file = new File(HYSZApplication.getContext().getCacheDir(), "small_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            return new File(filePath);
        } finally {
            // Runs after either branch, so the decoded pixels are freed once the JPEG is written
            // or the write has failed.
            bitmap.recycle();
        }
        return file;
    }
}
