/*
 * Base class for the app's Robolectric tests. The back end is started once per test class, and its
 * address is kept in server. Before each test, the application, the external storage and the
 * static state of HYSZApplication and several singletons are reset to a known state. The helpers
 * drive the app the way a user and the platform would: they start activities, grant permissions,
 * install packages, call the page's AndroidWeb bridge from its own thread, answer the image
 * picker, and run the main looper until a condition holds. jpeg, fetch and pushed create test
 * images, read URLs and read what the app pushed into the page.
 */
package com.melrofen.optimization;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;

import com.melrofen.optimization.activity.MainTooActivity;
import com.melrofen.optimization.baes.HYSZApplication;
import com.melrofen.optimization.service.GaodeLocationService;
import com.melrofen.optimization.view.HiPermission.HiPermission;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backend.ShopBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Base URL of the running back end, shared by all tests of a class.
     */
    protected static String server;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopBackend.start();
    }

    @Before
    public void resetApp() throws Exception {
        // Robolectric gives each test its own application instance.
        app = RuntimeEnvironment.getApplication();
        // a phone's shared storage: mounted, its public folders inside it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The parent of the Pictures folder is used as the storage root, so the public folders
        // resolve to paths inside the mounted storage.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // These statics are set back here before every test, so no test starts with flags left
        // behind by another.
        HYSZApplication.isUpdate = false;
        HYSZApplication.isAdvise = false;
        HYSZApplication.isFrist = true;
        HYSZApplication.isPrestrain = true;
        HYSZApplication.intentUrl = "";
        HYSZApplication.update = null;
        // singletons that keep the Context of an earlier test's application
        setStatic(HiPermission.class, "mHiPermission", null);
        setStatic(GaodeLocationService.class, "sInstance", null);
        // FileProvider caches its path rules per authority. An empty cache makes it read them
        // again against this test's storage directories.
        setStatic(FileProvider.class, "sCache", new HashMap<>());
    }

    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        // getDeclaredField also finds private fields, and set with a null target writes a static
        // one.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The shop page, every permission the app asks for granted. */
    protected MainTooActivity shop() {
        // The permissions are granted before the activity starts, so its startup checks already
        // see them.
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainTooActivity main = start(MainTooActivity.class);
        // Activities started during setup are cleared, leaving only those the test itself causes.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    protected <T extends Activity> T start(Class<T> cls) {
        // setup() runs the activity through create, start, resume and visible before returning it.
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected Activity start(Intent intent) throws Exception {
        // The intent must name an explicit component. Its class is loaded by name and must be an
        // Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper, its clock going on 100 ms a turn, until the condition holds (10 s at most). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Example: a message posted with a 1 s delay runs on the tenth turn, because each turn
        // moves the looper's clock forward by 100 ms. The 10 ms sleep gives background threads
        // time to post their results, and the 10 s limit is measured in wall time.
        for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
        }
        // The latest toast is included because the app reports failures, such as a failed order,
        // through a toast.
        fail("condition not met in 10 s; last toast: " + toast());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    protected void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** What the page calls on the AndroidWeb bridge: on a thread of its own, as a WebView calls it; then the main looper runs what that posted. */
    protected static Object js(WebView web, String method, Object... args) throws Exception {
        // This is the object the app registered on this WebView under the name AndroidWeb.
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidWeb");
        for (Method m : bridge.getClass().getMethods()) {
            // Methods are matched by name and argument count only, and the first match is called.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                // The call runs on a separate thread named JavaBridge and is joined. The main
                // looper then runs whatever the call posted. An exception thrown by the method
                // comes out of get wrapped in an ExecutionException.
                FutureTask<Object> call = new FutureTask<>(() -> m.invoke(bridge, args));
                Thread thread = new Thread(call, "JavaBridge");
                thread.start();
                thread.join();
                ShadowLooper.idleMainLooper();
                return call.get();
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** The picker the app started from host: album chosen, the system's picker answers with image. */
    protected Intent pickFromAlbum(Activity host, File image) throws Exception {
        // host must have started the picker for a result. That request is started here as a real
        // activity.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity picker = start(request);
        // Item 1, the second entry in the picker's dialog, chooses the album.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // The album answers with a file URI for image, and the picker's own result is then handed
        // back to host.
        shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return request;
    }

    /** The URL the page got through javascript:pushImg('…'). */
    protected static String pushed(WebView web) throws Exception {
        await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:pushImg('"));
        String url = shadowOf(web).getLastLoadedUrl();
        return url.substring("javascript:pushImg('".length(), url.length() - 2);
    }

    protected static File jpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        // Writes a black RGB image of the given size as a JPEG, creating any missing parent
        // folders first.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    protected static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // InputStream.transferTo needs Java 9 or later.
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
