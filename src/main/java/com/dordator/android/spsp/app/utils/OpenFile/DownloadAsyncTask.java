/*
 * Downloads one URL to a file under the app's download folder on a background thread, and reports
 * progress and the outcome to a listener on the main thread. The constructor fixes the URL and
 * execute takes the wanted file name. doInBackground resolves the name and the directory, streams
 * the body to the file, and returns the saved path or null. On failure it records responseCode and
 * error in fields that onPostExecute reads to choose between the complete, 404 and error
 * callbacks.
 */
package com.dordator.android.spsp.app.utils.OpenFile;

import android.net.Uri;
import android.os.AsyncTask;

import com.dordator.android.spsp.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载附件：构造时给下载地址，execute(文件名) 开始下载，保存到应用私有目录 download 下的该文件名
 * （文件名为空时取地址最后一段）。结果在主线程回调 DownloadListener。
 */
public class DownloadAsyncTask extends AsyncTask<String, Float, String> {

    private final String fileUrl;
    private DownloadListener listener;
    /**
     * Written on the worker thread and read in onPostExecute; it stays 0 if the connection fails
     * before a status is read.
     */
    private int responseCode;
    private String error;

    public DownloadAsyncTask(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        String fileName = params != null && params.length > 0 ? params[0] : null;
        // The name falls back from the argument to the URL's last path segment, then to the
        // current time in millis, so a file name is always available.
        if (fileName == null || fileName.trim().length() == 0) {
            fileName = Uri.parse(fileUrl).getLastPathSegment();
        }
        if (fileName == null || fileName.length() == 0) {
            fileName = String.valueOf(System.currentTimeMillis());
        }
        // getExternalFilesDir returns null when external storage is unavailable, and internal app
        // storage is used instead.
        File base = MyApplication.getInstanse().getExternalFilesDir(null);
        if (base == null) {
            base = MyApplication.getInstanse().getFilesDir();
        }
        File dir = new File(base, "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // getName strips any directory part, so a name like "a/b.pdf" is saved as "b.pdf" inside
        // the download folder.
        File file = new File(dir, new File(fileName).getName());
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(fileUrl).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(30 * 1000);
            responseCode = conn.getResponseCode();
            // A non-200 status returns here before the file is created; onPostExecute turns a 404
            // into its own callback.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                error = "HTTP " + responseCode;
                return null;
            }
            // getContentLength is -1 when the length is unknown, so progress is published only for
            // a positive total; for example, 4096 of 8192 bytes gives 0.5.
            long total = conn.getContentLength();
            long done = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        publishProgress((float) done / total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            error = e.toString();
            // Removes the partial file after a connection, read or write failure, so an incomplete
            // download is not left under the final name.
            file.delete();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        if (listener != null && values.length > 0) {
            listener.onDownloading(values[0]);
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (listener == null) {
            return;
        }
        // A null path means failure, and the 404 status is checked before falling back to the
        // generic error text.
        if (path != null) {
            listener.onDownloadComplete(path);
        } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
            listener.onDownload404();
        } else {
            listener.onDownloadError(error);
        }
    }

    /**
     * 下载结果回调（主线程）。onDownloading 的进度为 0~1。
     */
    public interface DownloadListener {
        void onDownloading(float progress);

        void onDownloadComplete(String path);

        void onDownloadError(String error);

        void onDownload404();
    }
}
