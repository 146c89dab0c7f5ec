/*
 * Streams a URL into a file with HttpURLConnection, optionally resuming from the bytes already on
 * disk, on either a new thread or the caller's thread. download drives the whole transfer, and
 * three post helpers forward progress, completion and errors to the listener through a main-looper
 * Handler. Callbacks therefore always run on the main thread, after the download code has posted
 * them.
 */
package com.fenmebex.library.io.download;

import android.os.Handler;
import android.os.Looper;

import com.fenmebex.library.io.OnProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：用HttpURLConnection把url的内容保存到文件，进度、完成、错误在主线程回调监听器（可为null）
 */
public abstract class FileDownloader {

    private OnProgressListener mListener;
    private String mUrl;
    private File mFile;
    private boolean mResume;
    /**
     * Bound to the main looper so callbacks reach the main thread even when download runs on the
     * background thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * @param listener 进度监听器，可为null
     * @param url      下载地址
     * @param file     保存的文件
     * @param resume   是否断点续传：为true时从已有文件的末尾继续下载，否则覆盖
     */
    public FileDownloader(OnProgressListener listener, String url, File file, boolean resume) {
        mListener = listener;
        mUrl = url;
        mFile = file;
        mResume = resume;
    }

    /**
     * @param inBackground 为true时在新线程中下载，否则在当前线程下载
     */
    public void startDownload(boolean inBackground) {
        // With false the transfer blocks the calling thread until it ends.
        if (inBackground) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download();
                }
            }, "FileDownloader").start();
        } else {
            download();
        }
    }

    private void download() {
        HttpURLConnection connection = null;
        try {
            // Resuming only applies when the file already exists; otherwise the download starts at
            // byte 0.
            long existing = mResume && mFile.exists() ? mFile.length() : 0;
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            if (existing > 0) {
                // Asks for everything from the first missing byte; a 1000-byte file sends
                // "bytes=1000-".
                connection.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = connection.getResponseCode();
            // Anything other than 200 or 206 becomes an IOException with a message such as "HTTP
            // 404", which the catch block reports.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            // A server that ignores Range answers 200, so append is false and the file is
            // rewritten from the start.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            // Example: 1000 bytes on disk and a 206 with content length 3000 give total 4000, with
            // done starting at 1000 (25%).
            long total = connection.getContentLength() + (append ? existing : 0);
            long done = append ? existing : 0;
            File dir = mFile.getParentFile();
            // Missing parent folders are created so FileOutputStream can open the file.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(mFile, append);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // -1 forces the first computed percentage to be posted, and later reads post only
                // when the integer percentage changes, so the listener sees each value at most
                // once.
                int lastProgress = -1;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // When the server sends no length, a full download has total -1 and no
                    // progress is posted.
                    if (total > 0) {
                        int progress = (int) (done * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            postProgress(progress);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // Reached only after both streams have closed without error, so the file is complete
            // when onCompleted runs.
            postCompleted();
        } catch (IOException e) {
            // Any IOException from connecting, the status check, reading or writing ends up here
            // as a single onError call.
            postError(e.getMessage());
        } finally {
            if (connection != null) {
                // Runs on success and on failure, releasing the connection in both cases.
                connection.disconnect();
            }
        }
    }

    private void postProgress(final int progress) {
        // A null listener makes all three post helpers no-ops.
        if (mListener == null) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onProgress(progress, mUrl);
            }
        });
    }

    private void postCompleted() {
        if (mListener == null) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onCompleted(mFile.getAbsolutePath());
            }
        });
    }

    private void postError(final String message) {
        if (mListener == null) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onError(mUrl, message);
            }
        });
    }
}
