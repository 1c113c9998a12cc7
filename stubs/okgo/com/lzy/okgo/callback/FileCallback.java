/*
 * Stand-in for OkGo's FileCallback (see OkGo.java): the body is written to destDir/destName,
 * with downloadProgress told on the main thread as the bytes arrive.
 */
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback extends AbsCallback<File> {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final String destDir;
    private final String destName;

    /**
     * Unlike OkGo, which uses a default folder and takes a name from the response when these are
     * empty, a null destDir or destName gets no default here.
     */
    public FileCallback(String destDir, String destName) {
        this.destDir = destDir;
        this.destName = destName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Exception {
        File dir = new File(destDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new java.io.IOException("cannot create " + destDir);
        }
        File file = new File(dir, destName);
        long total = response.body().contentLength();
        long current = 0;
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                final Progress progress = new Progress(current, total);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgress(progress);
                    }
                });
            }
        } finally {
            out.close();
        }
        return file;
    }
}
