/*
 * Starts ImageSelectActivity for a result, passing each option as an extra under that activity's
 * key constants. The caller's onActivityResult gets the request code given here and, on success,
 * the path list.
 */
package com.melrofen.optimization.utiles;

import android.app.Activity;
import android.content.Intent;

import com.melrofen.optimization.view.ImageSelect.ImageSelectActivity;

import java.util.ArrayList;

/**
 * 选择图片：结果以 outputList（图片路径列表）返回给 onActivityResult
 */
public class ImageSelectUtils {

    /**
     * @param maxCount       最多选几张
     * @param showCamera     是否可以拍照
     * @param showAlbum      是否可以从相册选
     * @param showGif        相册里是否显示 gif 图
     * @param crop           选好后是否裁剪
     * @param selected       已选的图片
     */
    public static void ImageSelect(Activity activity, int maxCount, boolean showCamera, boolean showAlbum,
                                   boolean showGif, boolean crop, ArrayList<String> selected, int requestCode) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra(ImageSelectActivity.MAX_COUNT, maxCount);
        intent.putExtra(ImageSelectActivity.SHOW_CAMERA, showCamera);
        intent.putExtra(ImageSelectActivity.SHOW_ALBUM, showAlbum);
        intent.putExtra(ImageSelectActivity.SHOW_GIF, showGif);
        intent.putExtra(ImageSelectActivity.CROP, crop);
        // The activity appends the new path to these and keeps only the newest maxCount entries.
        intent.putExtra(ImageSelectActivity.SELECTED, selected);
        activity.startActivityForResult(intent, requestCode);
    }
}
