// Stand-in for OkGo 3.x FileCallback (not served): saves the body as destFileDir/destFileName, reporting the progress.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.exception.StorageException;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        // A null destFileDir or destFileName is used as given here, whereas OkGo falls back to a
        // default download folder and to a file name taken from the response.
        File dir = new File(destFileDir);
        if (!dir.mkdirs() && !dir.isDirectory()) throw new StorageException("cannot create folder, check permission: " + dir);
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        Progress p = new Progress(body.contentLength());
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                final Progress r = p.step(n);
                if (r != null) OkGo.getInstance().getDelivery().post(() -> downloadProgress(r));
            }
        }
        return file;
    }
}
