// Stand-in for xUtils' entry class x (xUtils is not served by any registry), written from its callers:
// x.http().get() really does an HTTP GET on a background thread and delivers the body text (or the
// error) and then onFinished on the main thread.
package org.xutils;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class x {
    private static final Http HTTP = new Http();

    private x() {
    }

    public static Http http() {
        return HTTP;
    }

    public static final class Http {
        /**
         * Unlike xUtils, whose get returns a Callback.Cancelable, this get returns nothing. A
         * request here cannot be cancelled, and onCancelled is never called.
         */
        public void get(final RequestParams params, final Callback.CommonCallback<String> callback) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = null;
                    Throwable error = null;
                    try {
                        result = doGet(params.getUri());
                    } catch (Throwable e) {
                        error = e;
                    }
                    final String body = result;
                    final Throwable ex = error;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ex == null) {
                                callback.onSuccess(body);
                            } else {
                                callback.onError(ex, false);
                            }
                            callback.onFinished();
                        }
                    });
                }
            }, "xutils-http").start();
        }

        private static String doGet(String uri) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            try {
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    // xUtils reports a status like this as org.xutils.ex.HttpException, which
                    // carries the code. Here onError gets a plain IOException instead.
                    throw new IOException("HTTP " + code + " for " + uri);
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                in.close();
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        }
    }
}
