// Stand-in for xUtils (com.lidroid.xutils), which no registry serves (see the class comment).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for xUtils' HttpUtils (library not served). Requests go out over HttpURLConnection on
 * a shared worker pool; the callback hears onStart, onLoading (downloads), then onSuccess for a
 * 2xx answer or onFailure (status code, or the I/O error) on the main looper. GET answers are kept
 * in memory for the expiry set with configCurrentHttpCacheExpiry (none by default). A refused
 * connection is tried again up to the retry count.
 */
public class HttpUtils {
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), r -> {
                Thread t = new Thread(r, "HttpUtils");
                t.setDaemon(true);
                return t;
            });
    // url and headers -> {response, expiry time}
    private static final Map<String, Object[]> CACHE = new HashMap<String, Object[]>();

    private int timeout = 15 * 1000;
    private int retryCount = 3;
    private String charset = "UTF-8";
    /**
     * xUtils starts this expiry at one minute, so its GET answers are cached unless the expiry is
     * changed; this stub caches nothing until an expiry is set.
     */
    private long cacheExpiry;

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpUtils configResponseTextCharset(String charset) {
        this.charset = charset;
        return this;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        this.cacheExpiry = expiry;
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    public HttpUtils configRequestThreadPoolSize(int size) {
        synchronized (EXECUTOR) {
            if (size > EXECUTOR.getMaximumPoolSize()) {
                EXECUTOR.setMaximumPoolSize(size);
                EXECUTOR.setCorePoolSize(size);
            } else if (size > 0) {
                EXECUTOR.setCorePoolSize(size);
                EXECUTOR.setMaximumPoolSize(size);
            }
        }
        return this;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<String> callBack) {
        // In xUtils, send is generic and returns an HttpHandler that can cancel the request; this
        // stub takes only String callbacks and returns nothing.
        start(method, url, params, null, false, callBack, null);
    }

    /**
     * Downloads url into target (parent folders made); autoResume continues a partial file. The
     * handler cancels it.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>();
        // This stub ignores autoRename and always keeps the target name, while xUtils can rename
        // the file after the name the server sends.
        start(HttpRequest.HttpMethod.GET, url, new RequestParams(), new File(target), autoResume, callBack, handler);
        return handler;
    }

    @SuppressWarnings("unchecked")
    private <T> void start(final HttpRequest.HttpMethod method, String url, final RequestParams params,
            final File target, final boolean autoResume, final RequestCallBack<T> callBack,
            final HttpHandler<?> handler) {
        final String fullUrl = params.getQueryStringParams() == null ? url
                : url + (url.contains("?") ? "&" : "?") + RequestParams.encode(params.getQueryStringParams());
        // an answer is kept for the same address asked with the same headers (token, ...)
        final String cacheKey = fullUrl + " " + params.getHeaders();
        final int timeout = this.timeout;
        final int retries = this.retryCount;
        final String charset = this.charset;
        final long expiry = this.cacheExpiry;
        post(handler, () -> callBack.onStart());
        EXECUTOR.execute(() -> {
            boolean cacheable = target == null && method == HttpRequest.HttpMethod.GET && expiry > 0;
            if (cacheable) {
                synchronized (CACHE) {
                    Object[] hit = CACHE.get(cacheKey);
                    if (hit != null && (Long) hit[1] > now()) {
                        succeed(handler, callBack, (ResponseInfo<Object>) hit[0]);
                        return;
                    }
                }
            }
            for (int attempt = 0; ; attempt++) {
                try {
                    ResponseInfo<Object> info = execute(callBack, handler, method, fullUrl, params, target,
                            autoResume, timeout, charset);
                    if (cacheable) {
                        synchronized (CACHE) {
                            CACHE.put(cacheKey, new Object[]{info, now() + expiry});
                        }
                    }
                    succeed(handler, callBack, info);
                    return;
                } catch (HttpException e) {
                    post(handler, () -> callBack.onFailure(e, e.getMessage()));
                    return;
                } catch (IOException e) {
                    // This stub retries only a refused connection, while the xUtils retry handler
                    // also tries again after some other I/O errors, such as a socket error or an
                    // unknown host.
                    if (!(e instanceof ConnectException) || attempt >= retries) {
                        post(handler, () -> callBack.onFailure(new HttpException(e), e.getMessage()));
                        return;
                    }
                }
            }
        });
    }

    /** One attempt. */
    private ResponseInfo<Object> execute(final RequestCallBack<?> callBack, HttpHandler<?> handler,
            HttpRequest.HttpMethod method, String url, RequestParams params, File target, boolean autoResume, int timeout, String charset)
            throws IOException, HttpException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            for (Header header : params.getHeaders()) {
                conn.addRequestProperty(header.getName(), header.getValue() == null ? "" : header.getValue());
            }
            long existing = target != null && autoResume ? target.length() : 0;
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            HttpEntity entity = params.getEntity();
            if (entity != null) {
                if (conn.getRequestProperty("Content-Type") == null && entity.getContentType() != null) {
                    conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    entity.writeTo(out);
                }
            }
            int code = conn.getResponseCode();
            List<Header> headers = new ArrayList<Header>();
            for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
                for (String value : field.getKey() == null ? new ArrayList<String>() : field.getValue()) {
                    headers.add(new BasicHeader(field.getKey(), value));
                }
            }
            Header[] headerArray = headers.toArray(new Header[0]);
            if (code == 416 && existing > 0) {
                // the partial file is already whole
                return new ResponseInfo<Object>(headerArray, target);
            }
            if (code < 200 || code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            if (target == null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    copy(in, bytes, null, null, 0, 0);
                }
                return new ResponseInfo<Object>(headerArray, new String(bytes.toByteArray(), charset));
            }
            File dir = target.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            boolean append = code == 206;
            long current = append ? existing : 0;
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : length + current;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target, append)) {
                copy(in, out, callBack, handler, current, total);
            }
            return new ResponseInfo<Object>(headerArray, target);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Copies in to out; with a callback, reports progress (at most every 100 ms, and at the end).
     * Stops when the handler is cancelled.
     */
    private void copy(InputStream in, OutputStream out, final RequestCallBack<?> callBack,
            HttpHandler<?> handler, long current, final long total) throws IOException {
        byte[] buffer = new byte[8192];
        long last = 0;
        int n;
        while ((n = in.read(buffer)) != -1 && (handler == null || !handler.isCancelled())) {
            out.write(buffer, 0, n);
            current += n;
            long now = now();
            // This stub sends progress at most every 100 ms whatever the callback's rate; xUtils
            // uses the rate set on the RequestCallBack, which is one second by default.
            if (callBack != null && now - last >= 100) {
                last = now;
                final long done = current;
                post(handler, () -> callBack.onLoading(total, done, false));
            }
        }
        if (callBack != null) {
            final long done = current;
            post(handler, () -> callBack.onLoading(total, done, false));
        }
    }

    /** Wall-clock milliseconds (java.time is not tied to Robolectric's paused clock). */
    private static long now() {
        return Instant.now().toEpochMilli();
    }

    @SuppressWarnings("unchecked")
    private <T> void succeed(HttpHandler<?> handler, final RequestCallBack<T> callBack, final ResponseInfo<Object> info) {
        post(handler, () -> callBack.onSuccess((ResponseInfo<T>) (ResponseInfo<?>) info));
    }

    /** Runs on the main looper, unless the request has been cancelled by then. */
    private void post(final HttpHandler<?> handler, final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (handler == null || !handler.isCancelled()) {
                runnable.run();
            }
        });
    }
}
