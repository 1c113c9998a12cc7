/*
 * Adds one picture to a list of paths. It shows a camera or album choice, or goes straight to the
 * only enabled source. It gets a file from the camera or by copying the album result, optionally
 * passes it through the system crop activity, then appends its path to the already selected paths
 * and returns outputList. Request codes route each onActivityResult to the next step; any non-OK
 * result or IOException cancels the whole activity.
 */
package com.melrofen.optimization.view.ImageSelect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片：拍照或从系统相册选，可再交给系统裁剪；结果以 outputList 返回
 */
public class ImageSelectActivity extends Activity {
    public static final String MAX_COUNT = "maxCount";
    public static final String SHOW_CAMERA = "showCamera";
    public static final String SHOW_ALBUM = "showAlbum";
    public static final String SHOW_GIF = "showGif";
    public static final String CROP = "crop";
    public static final String SELECTED = "selected";
    /**
     * These codes tell onActivityResult which of the three steps is answering.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_CROP = 3;
    private static final String ITEM_CAMERA = "拍照";
    private static final String ITEM_ALBUM = "从相册选择";
    /**
     * Defaults to 1 when the extra is absent.
     */
    private int mMaxCount;
    private boolean mCrop;
    /**
     * Set in choose or picked and read when the matching result arrives.
     */
    private File mCameraFile;
    private File mCropFile;
    private ArrayList<String> mOutputList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mMaxCount = intent.getIntExtra(MAX_COUNT, 1);
        mCrop = intent.getBooleanExtra(CROP, false);
        ArrayList<String> selected = intent.getStringArrayListExtra(SELECTED);
        if (selected != null) {
            mOutputList.addAll(selected);
        }
        final List<String> items = new ArrayList<>();
        // Both sources are on by default when their extras are absent.
        if (intent.getBooleanExtra(SHOW_CAMERA, true)) {
            items.add(ITEM_CAMERA);
        }
        if (intent.getBooleanExtra(SHOW_ALBUM, true)) {
            items.add(ITEM_ALBUM);
        }
        // With only one source, the dialog is skipped.
        if (items.size() == 1) {
            choose(items.get(0));
            return;
        }
        new AlertDialog.Builder(this)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choose(items.get(which));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing the dialog without a choice returns RESULT_CANCELED.
                        cancel();
                    }
                })
                .show();
    }

    private void choose(String item) {
        if (ITEM_CAMERA.equals(item)) {
            // The target file is created before the camera starts, so the photo can be read from
            // this path afterwards.
            mCameraFile = FileUtils.createCameraFile(this);
            AlbumUtils.startCamera(this, REQUEST_CAMERA, mCameraFile);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // With the default of false, the picker is limited to JPEG and PNG; true leaves every
            // image type.
            if (!getIntent().getBooleanExtra(SHOW_GIF, false)) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
            }
            startActivityForResult(intent, REQUEST_ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, including backing out of the camera, album or crop, ends with
        // RESULT_CANCELED and nothing is added.
        if (resultCode != RESULT_OK) {
            cancel();
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA) {
                picked(mCameraFile);
            } else if (requestCode == REQUEST_ALBUM) {
                // Album results arrive as content URIs and are copied to a local file, so cropping
                // and the returned path work on a real file.
                picked(copyToFile(data.getData()));
            } else if (requestCode == REQUEST_CROP) {
                // The crop app writes to mCropFile through EXTRA_OUTPUT, so the result intent's
                // data is not needed.
                done(mCropFile);
            }
        } catch (IOException e) {
            cancel();
        }
    }

    private void picked(File file) {
        if (mCrop) {
            mCropFile = FileUtils.createCropFile(this);
            // Asks for a 1:1 crop written to EXTRA_OUTPUT rather than returned as data; the grant
            // flags let the crop app read the source URI and write the target URI.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(AlbumUtils.getUri(this, file), "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, AlbumUtils.getUri(this, mCropFile));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CROP);
        } else {
            done(file);
        }
    }

    /**
     * 相册返回的内容复制成本地文件
     */
    private File copyToFile(Uri uri) throws IOException {
        File file = FileUtils.createCameraFile(this);
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the copy.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            // Both streams are closed even when copying fails; the IOException still reaches
            // onActivityResult, which cancels.
            in.close();
            out.close();
        }
        return file;
    }

    private void done(File file) {
        // Trimming from the front keeps the newest paths: with maxCount 3, [a, b, c] plus d
        // returns [b, c, d].
        mOutputList.add(file.getAbsolutePath());
        while (mOutputList.size() > mMaxCount) {
            mOutputList.remove(0);
        }
        // The caller reads the list back under the "outputList" key.
        setResult(RESULT_OK, new Intent().putExtra("outputList", mOutputList));
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
