/*
 * Drives the shop activity's picture flows under Robolectric and checks how each one ends. An
 * album pick and a camera shot must each end with an upload whose URL is pushed to the page. A
 * crop request must point into the crop folder, while a cancelled pick leaves the page at its
 * starting address. A large JPEG must come back scaled down. assertUploaded ties the upload to the
 * cache by comparing the bytes served at the pushed URL with the newest small_ file in the cache
 * directory.
 */
package com.melrofen.optimization;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.melrofen.optimization.activity.MainTooActivity;
import com.melrofen.optimization.common.URLConfig;
import com.melrofen.optimization.utiles.ImageLoadUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoTest extends AppTest {
    private MainTooActivity main;
    private WebView web;

    @Before
    public void openShop() {
        // Runs before each test, so main and web always hold a freshly opened shop activity and
        // its page view.
        main = shop();
        web = main.findViewById(R.id.wb_view);
    }

    /** The upload's URL holds what the app sent: the picture made smaller into the cache. */
    private void assertUploaded(String url) throws Exception {
        // The URL must lie under the API's /files/ path, and a failed check reports the URL
        // itself.
        assertTrue(url, url.startsWith(URLConfig.API_URL + "/files/"));
        File small = null;
        // The newest small_ file wins, and >= lets a later-listed file with an equal timestamp
        // replace the earlier pick. If no such file exists, small stays null and small.toPath()
        // throws, failing the test.
        for (File f : app.getCacheDir().listFiles()) {
            if (f.getName().startsWith("small_") && (small == null || f.lastModified() >= small.lastModified())) {
                small = f;
            }
        }
        // Byte equality shows the server holds exactly the shrunk copy, not the original picture.
        assertArrayEquals(Files.readAllBytes(small.toPath()), fetch(url));
    }

    @Test
    public void aPickedImageIsUploadedAndPushedToThePage() throws Exception {
        js(web, "selectImage");
        pickFromAlbum(main, jpeg(new File(app.getFilesDir(), "album.jpg"), 640, 480));
        assertUploaded(pushed(web));
    }

    @Test
    public void aPhotoIsUploadedAndPushedToThePage() throws Exception {
        // Robolectric resolves no activity for an image-capture intent unless one is registered,
        // so a fake camera component is added before the tap that asks for one.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        main.findViewById(R.id.tv_image).performClick();
        Intent shot = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The camera result carries no data, so the photo must already be on disk before
        // receiveResult. The activity's imageUri is read by reflection, and an 800×600 JPEG is
        // written to its path.
        jpeg(new File(((Uri) ReflectionHelpers.getField(main, "imageUri")).getPath()), 800, 600);
        shadowOf(main).receiveResult(shot, Activity.RESULT_OK, null);
        assertUploaded(pushed(web));
    }

    @Test
    public void cropIsAskedIntoTheCropFileAndACancelUploadsNothing() throws Exception {
        js(web, "selectTitleImage");
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity picker = start(request);
        // Item 1 of the picker's dialog leads to the album, and its request is answered with the
        // URI of a 64×64 JPEG.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(new File(app.getFilesDir(), "a.jpg"), 64, 64))));
        Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.toString(), output.getPath().contains("/hyszybb/hyszybbCrop/"));
        // The crop answer needs no data because the output location was fixed in the request. The
        // picker then reports outputList, whose first entry must sit in the crop folder.
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, null);
        ArrayList<String> out = (ArrayList<String>) shadowOf(picker).getResultIntent().getSerializableExtra("outputList");
        assertTrue(out.get(0), out.get(0).contains("/hyszybb/hyszybbCrop/"));

        // In the second round the album request is cancelled, and the cancel must travel back
        // through the picker to main.
        js(web, "CustomerSelectImage", 2);
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        picker = start(request);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, shadowOf(picker).getResultIntent());
        // Half a second lets any work triggered by the result run. The last loaded URL must still
        // be the production address.
        Thread.sleep(500);
        assertEquals(URLConfig.PRODUCTION_WEBURL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLargePictureIsMadeSmaller() throws Exception {
        // The input is 2000×3000 and the output is expected 1000 wide, which is half. The smaller
        // file length shows the picture was re-encoded rather than copied. Native graphics mode
        // makes BitmapFactory decode real bounds.
        File large = jpeg(new File(app.getFilesDir(), "large.jpg"), 2000, 3000);
        File small = ImageLoadUtils.getSmallBitmap(large.getPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(small.getPath(), options);
        assertEquals(1000, options.outWidth);
        assertTrue(small.length() < large.length());
    }
}
