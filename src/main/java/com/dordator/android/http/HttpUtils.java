/*
 * Runs HTTP work with HttpURLConnection. post sends a form or multipart body on the calling thread
 * and returns the response text, while download copies a URL into a file on a shared pool and
 * reports back on the main thread through RequestCallBack. The pool and the main-thread Handler
 * are static, so every instance and caller shares them. form and multipart build the whole body in
 * memory first, which lets post declare an exact length before writing.
 */
package com.dordator.android.http;

import android.os.Handler;
import android.os.Looper;

import com.dordator.android.http.callback.RequestCallBack;
import com.dordator.android.http.exception.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP 传输：HttpURLConnection 在后台线程执行，回调回到主线程。
 */
public class HttpUtils {

    /**
     * Four daemon threads named "http": at most four downloads run at once, extra tasks wait in
     * the queue, and the threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "http");
            t.setDaemon(true);
            return t;
        }
    });
    private static Handler mainHandler;

    /** 后台线程池。 */
    public static ExecutorService executor() {
        return EXECUTOR;
    }

    /** 主线程 Handler。 */
    public static synchronized Handler mainHandler() {
        // Created lazily under the class lock, so only one Handler is made even if several threads
        // ask at once; it always posts to the main Looper.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 同步 POST（在调用线程执行）：只有文本字段时按表单编码，有文件时按 multipart。返回响应正文。
     */
    public static String post(String url, EGRequestParams params) throws IOException {
        // A null url is reported as an IOException, so callers handle it together with other
        // transport errors.
        if (url == null) {
            throw new IOException("no url");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Timeouts are in milliseconds: 10 s to connect and 30 s between reads.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            byte[] body;
            if (params != null && !params.fileParams.isEmpty()) {
                // A random UUID without dashes gives a boundary that is unlikely to occur inside
                // the parts.
                String boundary = "----EG" + UUID.randomUUID().toString().replace("-", "");
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                body = multipart(params, boundary);
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // This branch is also taken when params is null; form then returns an empty
                // string, so an empty body is sent.
                body = form(params).getBytes("UTF-8");
            }
            // The body's length is known up front, so it is sent as one fixed-length stream rather
            // than buffered or chunked.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            // Any 4xx or 5xx status fails without reading the body; other statuses have their body
            // read as UTF-8 text.
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            try {
                return new String(readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Disconnect runs on every path, including the IOException thrown for an error status.
            conn.disconnect();
        }
    }

    /**
     * 下载 url 到 target（后台线程），完成后在主线程回调。
     */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        // The whole transfer runs on the pool, and the method returns at once.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                Exception error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    try {
                        // Non-error codes fall through, and their body is written to the file.
                        int code = conn.getResponseCode();
                        if (code >= 400) {
                            throw new IOException("HTTP " + code);
                        }
                        File dir = file.getParentFile();
                        // Missing parent folders are created before the file is opened; the result
                        // of mkdirs is not checked, so a failure there shows up as an exception
                        // from FileOutputStream.
                        if (dir != null && !dir.exists()) {
                            dir.mkdirs();
                        }
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            copy(in, out);
                        } finally {
                            out.close();
                            in.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Exception failure = error;
                final File result = file;
                // Posted to the main thread so callbacks can touch views; a null callBack means
                // nothing is reported.
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (failure == null) {
                            callBack.onSuccess(new ResponseInfo<File>(result));
                        } else {
                            // The cause is kept inside the HttpException, and its message is also
                            // passed separately as msg, which may be null.
                            callBack.onFailure(new HttpException(failure.getMessage(), failure), failure.getMessage());
                        }
                    }
                });
            }
        });
    }

    private static String form(EGRequestParams params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        // Pairs are joined with '&' in insertion order, skipping null keys and sending null values
        // as empty. For example, {a="1 2", b=null} becomes "a=1+2&b=", since URLEncoder turns
        // spaces into '+'.
        for (Map.Entry<String, String> e : params.bodyParams.entrySet()) {
            if (e.getKey() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
            sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static byte[] multipart(EGRequestParams params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Text parts come first, each with its own boundary line, headers, a blank line and the
        // value, followed by CRLF.
        for (Map.Entry<String, String> e : params.bodyParams.entrySet()) {
            if (e.getKey() == null) {
                continue;
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
            out.write((e.getValue() == null ? "" : e.getValue()).getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        // Each file is then copied into the in-memory body, using its own name as the filename and
        // typed as application/octet-stream.
        for (Map.Entry<String, File> e : params.fileParams.entrySet()) {
            File f = e.getValue();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + f.getName() + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(f);
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing boundary ends with "--" to mark the last part.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // Copies 8 KB at a time until read returns -1 at the end of the stream.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
