/*
 * Sends HTTP GET and POST requests on a shared pool of four worker threads and hands each answer
 * to a Callback, shaping the work by the interfaces that callback implements. get and post wrap
 * their arguments in a Task, which submit queues. The Task fetches over HttpURLConnection,
 * converts the bytes to the raw type found on the callback by reflection, may cache them, and
 * delivers through its post method, which picks the main thread or the worker. The same Task is
 * the caller's cancel handle, and cancel, run and the delivery runnables all read its cancelled
 * flag. Separately, connectivity broadcasts are passed to registered wifi and connection
 * callbacks, dropping those whose page is no longer active.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.autonavi.plugin.PluginManager;
import com.autonavi.plugin.app.PageHelper;
import com.autonavi.common.Callback;
import com.autonavi.common.URLBuilder;
import com.autonavi.common.impl.Network;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.URLBuilderFactory;
import com.autonavi.sdk.http.cache.HttpCacheEntry;
import com.autonavi.sdk.task.Priority;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The HTTP request layer (CC.Ext.network). Requests run on a pool, higher Priority first; the raw
 * answer is turned into what the callback takes (byte[], String, JSONObject, JSONArray, or the
 * result of PrepareCallback.prepare on the worker thread), then callback/error run on the main
 * thread unless the callback asks for the worker thread (CallbackThread). A POST whose parameters
 * hold a File goes as multipart/form-data, the file as a file part.
 */
public final class NetworkFactory implements Network {

    /**
     * Connect and read timeout in milliseconds, used unless the callback gives a positive timeout
     * of its own.
     */
    private static final int DEFAULT_TIMEOUT = 15000;

    /**
     * Created lazily by getInstance under the class lock; every caller shares its pool, cache and
     * receiver.
     */
    private static NetworkFactory instance;

    /**
     * Gives each Task an increasing order number, so tasks of equal Priority run in the order they
     * were created.
     */
    private final AtomicLong sequence = new AtomicLong();
    /**
     * With an unbounded queue the pool never grows past its four core threads; the
     * PriorityBlockingQueue orders queued work by Task.compareTo, so only Tasks may be executed
     * here.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());
    /**
     * Used to run dialogs, submissions and main-thread callbacks from any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Raw answers kept for callbacks with a cache policy, by cache key. */
    private final Map<String, byte[]> cache = new ConcurrentHashMap<String, byte[]>();
    /** Connection callbacks and the page each belongs to; a callback ends with its page. */
    private final Map<Callback<Boolean>, Object> wifiCallbacks = new LinkedHashMap<Callback<Boolean>, Object>();
    /**
     * Same as wifiCallbacks, for callbacks told whether any network is connected at all.
     */
    private final Map<Callback<Boolean>, Object> connectedCallbacks = new LinkedHashMap<Callback<Boolean>, Object>();
    /**
     * Registered once, on the first add of either kind, and kept for the life of the singleton.
     */
    private BroadcastReceiver connectivityReceiver;

    public static synchronized NetworkFactory getInstance() {
        if (instance == null) {
            instance = new NetworkFactory();
        }
        return instance;
    }

    private NetworkFactory() {
        // Lets even the core threads end after 30 idle seconds, so an idle app holds no worker
        // threads.
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public Callback.Cancelable get(Callback<? extends Object> callback, String url, Map<String, Object> params, Priority priority) {
        // The params are appended to the query at fetch time; a null priority becomes UI_NORMAL in
        // the Task.
        return submit(new Task(callback, "GET", url, params, priority));
    }

    @Override
    public Callback.Cancelable get(Callback<? extends Object> callback, ParamEntity param, Priority priority) {
        // The entity's Path annotation and fields become a url and parameter map, then the request
        // goes out like the string form.
        URLBuilder builder = URLBuilderFactory.build(param, false);
        return submit(new Task(callback, "GET", builder.getUrl(), builder.getParams(), priority));
    }

    @Override
    public Callback.Cancelable post(Callback<? extends Object> callback, String url, Map<String, Object> params, Priority priority) {
        // For POST the params become the body: a raw value under the null key, a multipart body
        // when any value is a File, else form encoding.
        return submit(new Task(callback, "POST", url, params, priority));
    }

    @Override
    public Callback.Cancelable post(Callback<? extends Object> callback, ParamEntity param, Priority priority) {
        URLBuilder builder = URLBuilderFactory.build(param, false);
        return submit(new Task(callback, "POST", builder.getUrl(), builder.getParams(), priority));
    }

    private Callback.Cancelable submit(final Task task) {
        // Runs on the caller's thread; showLoading only builds a dialog when that thread is the
        // main one.
        task.showLoading();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Sent once the caller's turn on the main thread is over: what it posts after asking
            // (a progress dialog, say) runs before the answer, however fast the answer comes.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    executor.execute(task);
                }
            });
        } else {
            // Off the main thread there is no turn to wait for, so the task is queued at once.
            executor.execute(task);
        }
        // The Task itself is the Cancelable; cancelling it before a worker takes it makes run
        // return without a request.
        return task;
    }

    /** url with the parameters added to its query (the url may already end in '?' or '&'). */
    static String withQuery(String url, String query) {
        // An empty query leaves the url as it is, e.g. withQuery("h/p?x=2", "") returns "h/p?x=2".
        if (query.length() == 0) {
            return url;
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        // Example: withQuery("h/p", "a=1") gives "h/p?a=1"; withQuery("h/p?x=2", "a=1") gives
        // "h/p?x=2&a=1".
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }

    /** The form encoding of the parameters; a null key is a raw body and is left out. */
    static String encode(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are skipped too, so a key mapped to null sends nothing rather than
                // "key=null".
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Example: {"q": "a b", "n": 3} gives "q=a%20b&n=3", in the map's iteration order.
                sb.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue().toString()));
            }
        }
        return sb.toString();
    }

    /**
     * The parameters as multipart/form-data: a File as a file part with its bytes (one that is not
     * there is left out), the rest as text. Written here rather than with httpmime: its builder needs
     * httpcore 4.4 classes that meet the platform's older org.apache.http classes on a device.
     */
    static byte[] multipart(Map<String, Object> params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            // A File that is not a regular file, such as a missing path or a directory, is skipped
            // like a null key or value.
            if (entry.getKey() == null || value == null || value instanceof File && !((File) value).isFile()) {
                continue;
            }
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"";
            if (value instanceof File) {
                head += "; filename=\"" + ((File) value).getName() + "\"\r\nContent-Type: application/octet-stream";
            }
            // The blank line ends the part's headers; the part's content follows directly.
            out.write((head + "\r\n\r\n").getBytes("UTF-8"));
            if (value instanceof File) {
                InputStream in = new FileInputStream((File) value);
                try {
                    byte[] b = new byte[8192];
                    // Copies the file in 8 KB chunks; the finally closes the stream even when a
                    // read throws.
                    for (int n; (n = in.read(b)) > 0; ) {
                        out.write(b, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                out.write(value.toString().getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing boundary with two trailing dashes ends the body; with no usable parameters
        // the body is this line alone.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    /** The type the callback takes raw: PrepareCallback's first type argument, else its result type. */
    static Type rawType(Class<?> cls) {
        // Slot 0 wins because a PrepareCallback converts its own raw type, not its final result
        // type, from the wire; null when neither is found.
        Type[] found = new Type[2];
        search(cls, found);
        return found[0] != null ? found[0] : found[1];
    }

    /** found[0]: PrepareCallback's raw type; found[1]: Callback's result type. */
    private static void search(Type type, Type[] found) {
        Class<?> cls;
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            // Only the first match of each kind is kept, searching a class's interfaces depth
            // first and then up its superclass chain.
            if (p.getRawType() == Callback.PrepareCallback.class && found[0] == null) {
                found[0] = p.getActualTypeArguments()[0];
            } else if (p.getRawType() == Callback.class && found[1] == null) {
                found[1] = p.getActualTypeArguments()[0];
            }
            // Recursing into the raw class lets interfaces that PrepareCallback or Callback
            // subtypes extend be searched as well.
            cls = (Class<?>) p.getRawType();
        } else if (type instanceof Class) {
            cls = (Class<?>) type;
        } else {
            // Type variables and wildcards end this branch, leaving the slot for another path or
            // null.
            return;
        }
        for (Type t : cls.getGenericInterfaces()) {
            search(t, found);
        }
        if (cls.getGenericSuperclass() != null) {
            search(cls.getGenericSuperclass(), found);
        }
    }

    /** The raw answer as the callback's raw type. */
    static Object convert(byte[] data, Type type) throws Exception {
        // A type variable, a wildcard, a null type (nothing found on the callback), byte[] and
        // Object all receive the bytes unconverted.
        if (!(type instanceof Class) && !(type instanceof ParameterizedType)
                || type == byte[].class || type == Object.class) {
            return data;
        }
        // Every other type is read as UTF-8 text first.
        String text = new String(data, "UTF-8");
        if (type == String.class) {
            return text;
        }
        if (type == JSONObject.class) {
            return new JSONObject(text);
        }
        if (type == JSONArray.class) {
            return new JSONArray(text);
        }
        URLBuilder.ResultProperty property = type instanceof Class
                ? ((Class<?>) type).getAnnotation(URLBuilder.ResultProperty.class) : null;
        if (property != null && property.parser() != URLBuilder.DefaultResultParser.class) {
            // A result type that names its parser is read by it, as BaseCallback does.
            JSONObject json = new JSONObject(text);
            // A non-empty annotation value names a child object of the answer and only that child
            // is parsed; an empty value parses the whole object.
            return property.parser().newInstance().parse(property.value().length() > 0 ? json.optJSONObject(property.value()) : json);
        }
        // All remaining types go through a DefaultResultParser for the type; text that is not a
        // JSON object throws here, which run reports through fail.
        return new URLBuilder.DefaultResultParser(type).parse(new JSONObject(text));
    }

    /** One request: its run, its handle, and the delivery of its result. */
    private final class Task implements Runnable, Callback.Cancelable, Comparable<Task> {
        /**
         * Cast once so deliver and the cache path can pass any prepared result.
         */
        private final Callback<Object> callback;
        private final String method;
        private final String url;
        private final Map<String, Object> params;
        private final Priority priority;
        /**
         * Taken when the Task is built, so equal-priority tasks keep creation order in the queue.
         */
        private final long order = sequence.getAndIncrement();
        /**
         * Volatile because cancel runs on the caller's thread while run, save and the delivery
         * runnables read it on others.
         */
        private volatile boolean cancelled;
        /**
         * Set by fetch once the connection is opened, so cancel can disconnect it from another
         * thread.
         */
        private volatile HttpURLConnection connection;
        /**
         * Only touched on the main thread: showLoading runs there and dismissLoading posts its
         * work to mainHandler.
         */
        private ProgressDialog loading;

        @SuppressWarnings("unchecked")
        Task(Callback<? extends Object> callback, String method, String url, Map<String, Object> params, Priority priority) {
            this.callback = (Callback<Object>) callback;
            this.method = method;
            this.url = url;
            this.params = params;
            this.priority = priority != null ? priority : Priority.UI_NORMAL;
        }

        @Override
        public int compareTo(Task other) {
            int c = priority.compareTo(other.priority);
            // Ties on priority are broken by order, so of two equal tasks the one created first
            // leaves the queue first.
            return c != 0 ? c : Long.compare(order, other.order);
        }

        @Override
        public void cancel() {
            // The flag is set before disconnecting, so run, the download loop and pending
            // deliveries see the cancel even if disconnect throws.
            cancelled = true;
            HttpURLConnection c = connection;
            if (c != null) {
                try {
                    c.disconnect();
                } catch (RuntimeException e) {
                    // still connecting on the worker, which drops the answer of a cancelled task
                }
            }
            // onCancelled goes through post, so it runs on the thread the callback's other methods
            // would use.
            if (callback instanceof Callback.CancelledCallback) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        ((Callback.CancelledCallback) callback).onCancelled();
                    }
                });
            }
            // Dismissal is posted to the main thread, so cancel may be called from any thread.
            dismissLoading();
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        void showLoading() {
            // The dialog must be built on the main thread; from a worker no dialog is shown.
            if (callback instanceof Callback.LoadingCallBack && Looper.myLooper() == Looper.getMainLooper()) {
                String message = ((Callback.LoadingCallBack) callback).getLoadingMessage();
                Activity activity = PageHelper.getLastActivity();
                if (message != null && activity != null && !activity.isFinishing()) {
                    // Indeterminate and cancelable by the user; closing it does not touch the
                    // Task.
                    loading = ProgressDialog.show(activity, null, message, true, true);
                }
            }
        }

        void dismissLoading() {
            // Posted rather than run directly because deliver and fail call this from the worker
            // thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                    loading = null;
                }
            });
        }

        @Override
        public void run() {
            // A task cancelled while still queued never opens a connection.
            if (cancelled) {
                return;
            }
            // With no callback the request is fire and forget: the answer and any error are
            // discarded.
            if (callback == null) {
                try {
                    fetch();
                } catch (Exception ignored) {
                }
                return;
            }
            Callback.CachePolicyCallback.CachePolicy policy = null;
            String cacheKey = null;
            if (callback instanceof Callback.CachePolicyCallback) {
                policy = ((Callback.CachePolicyCallback) callback).getCachePolicy();
                cacheKey = ((Callback.CachePolicyCallback) callback).getCacheKey();
                if (cacheKey == null) {
                    // Without a key of the callback's own, the key is the url with params in its
                    // query, e.g. "h/p?a=1", whatever the method.
                    cacheKey = withQuery(url, encode(params));
                }
                byte[] cached = cache.get(cacheKey);
                // NetworkOnly ignores stored bytes; every other policy first tries them.
                if (cached != null && policy != Callback.CachePolicyCallback.CachePolicy.NetworkOnly) {
                    try {
                        final Object result = prepare(cached);
                        // A CacheCallback gets the cached result at once and the network answer
                        // later; other callbacks use the cache only under CacheOnly.
                        if (callback instanceof Callback.CacheCallback) {
                            post(new Runnable() {
                                @SuppressWarnings("unchecked")
                                @Override
                                public void run() {
                                    ((Callback.CacheCallback<Object>) callback).cache(result, new HttpCacheEntry());
                                }
                            });
                        } else if (policy == Callback.CachePolicyCallback.CachePolicy.CacheOnly) {
                            deliver(result);
                            return;
                        }
                    } catch (Exception ignored) {
                        // Bytes that no longer prepare are dropped, so they are not tried again
                        // and count as no cached answer.
                        cache.remove(cacheKey);
                        cached = null;
                    }
                }
                // CacheOnly never reaches the network: with nothing handed to a CacheCallback an
                // error is reported, otherwise only the dialog is closed.
                if (policy == Callback.CachePolicyCallback.CachePolicy.CacheOnly) {
                    if (!(callback instanceof Callback.CacheCallback) || cached == null) {
                        fail(new IOException("no cached answer for " + cacheKey));
                    } else {
                        dismissLoading();
                    }
                    return;
                }
            }
            byte[] data;
            try {
                data = fetch();
            } catch (Exception e) {
                fail(e);
                return;
            }
            // A cancel during the fetch drops the answer with neither callback nor error.
            if (cancelled) {
                return;
            }
            Object result;
            try {
                result = prepare(data);
            } catch (Throwable e) {
                fail(e);
                return;
            }
            // Bytes are stored only after they prepared, so the cache keeps answers that
            // converted.
            if (cacheKey != null) {
                cache.put(cacheKey, data);
            }
            deliver(result);
        }

        private Object prepare(byte[] data) throws Exception {
            // A download's result is the saved file; the fetched bytes are not converted.
            if (isDownload()) {
                return new File(((Callback.ProgressCallback) callback).getSavePath());
            }
            // The raw type is found by reflection over the callback's class on each call.
            Object raw = convert(data, rawType(callback.getClass()));
            if (callback instanceof Callback.PrepareCallback) {
                @SuppressWarnings("unchecked")
                Callback.PrepareCallback<Object, Object> prepare = (Callback.PrepareCallback<Object, Object>) callback;
                return prepare.prepare(raw);
            }
            return raw;
        }

        private byte[] fetch() throws IOException {
            String body = null;
            byte[] rawBody = null;
            String boundary = null;
            String target = url;
            if ("GET".equals(method)) {
                target = withQuery(url, encode(params));
            } else {
                // A value under the null key is the body as it is, and the other params move to
                // the query, since encode leaves the null key out.
                Object raw = params != null ? params.get(null) : null;
                if (raw instanceof byte[]) {
                    rawBody = (byte[]) raw;
                    target = withQuery(url, encode(params));
                } else if (raw != null) {
                    rawBody = raw.toString().getBytes("UTF-8");
                    target = withQuery(url, encode(params));
                } else if (params != null && hasFile(params.values())) {
                    // A fixed prefix plus System.nanoTime in hex makes the boundary unlikely to
                    // occur inside a part.
                    boundary = "----amap" + Long.toHexString(System.nanoTime());
                    rawBody = multipart(params, boundary);
                } else {
                    body = encode(params);
                }
            }
            HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
            // Published before the request is sent, so a cancel can disconnect it mid-transfer.
            connection = c;
            int timeout = DEFAULT_TIMEOUT;
            if (callback instanceof Callback.RequestTimeout && ((Callback.RequestTimeout) callback).getRequestTimeout() > 0) {
                timeout = ((Callback.RequestTimeout) callback).getRequestTimeout();
            }
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setRequestMethod(method);
            c.setRequestProperty("User-Agent", "amap-android");
            // Callback headers are set after the User-Agent, so one of them can replace it.
            if (callback instanceof Callback.RequestHeader) {
                Map<String, String> headers = ((Callback.RequestHeader) callback).getHeaders();
                if (headers != null) {
                    for (Map.Entry<String, String> h : headers.entrySet()) {
                        c.setRequestProperty(h.getKey(), h.getValue());
                    }
                }
            }
            if (body != null || rawBody != null) {
                byte[] bytes = rawBody != null ? rawBody : body.getBytes("UTF-8");
                c.setDoOutput(true);
                // A raw body gets no Content-Type here unless it is multipart; a callback header
                // may supply one.
                if (rawBody == null) {
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                } else if (boundary != null) {
                    c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                }
                OutputStream out = c.getOutputStream();
                out.write(bytes);
                out.close();
            }
            // getResponseCode sends the request and reads the status; connect failures and
            // timeouts throw IOException here and reach fail.
            int status = c.getResponseCode();
            // The listener sees the connection before the status check, so it also gets non-2xx
            // answers.
            if (callback instanceof Callback.ResponseListener) {
                ((Callback.ResponseListener) callback).onResponse(c);
            }
            // Any status outside 200 to 299 throws, e.g. 404 / 100 is 4; the message carries the
            // url without the added query.
            if (status / 100 != 2) {
                c.disconnect();
                throw new IOException("HTTP " + status + " for " + url);
            }
            InputStream in = c.getInputStream();
            try {
                if (isDownload()) {
                    // A download streams straight to its file; getContentLength is -1 when the
                    // server sends no length, and that reaches onLoading as total.
                    return save(in, c.getContentLength());
                }
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                return buf.toByteArray();
            } finally {
                in.close();
                c.disconnect();
            }
        }

        private boolean hasFile(java.util.Collection<Object> values) {
            for (Object value : values) {
                if (value instanceof File) {
                    return true;
                }
            }
            return false;
        }

        /** A progress callback with a save path downloads to that file; one without gets the answer as usual. */
        private boolean isDownload() {
            return callback instanceof Callback.ProgressCallback && ((Callback.ProgressCallback) callback).getSavePath() != null;
        }

        private byte[] save(InputStream in, final long total) throws IOException {
            final Callback.ProgressCallback progress = (Callback.ProgressCallback) callback;
            post(new Runnable() {
                @Override
                public void run() {
                    progress.onStart();
                }
            });
            File file = new File(progress.getSavePath());
            // Missing parent directories are created before the file is opened for writing.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] b = new byte[8192];
                long current = 0;
                // The loop also stops on cancel, leaving the bytes written so far; every chunk
                // posts the running total to onLoading.
                for (int n; (n = in.read(b)) > 0 && !cancelled; ) {
                    out.write(b, 0, n);
                    current += n;
                    // A final copy, because the runnable reads it after current has moved on.
                    final long now = current;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            progress.onLoading(total, now);
                        }
                    });
                }
            } finally {
                out.close();
            }
            // prepare ignores this for downloads and answers with the saved File instead.
            return new byte[0];
        }

        private void deliver(final Object result) {
            // The dialog is closed before the result posts, each on its own thread's turn.
            dismissLoading();
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the delivering thread, so a cancel between fetch and
                    // delivery still suppresses the callback.
                    if (cancelled) {
                        return;
                    }
                    try {
                        callback.callback(result);
                    } catch (Throwable t) {
                        // An exception from the callback itself goes to error with true; fetch and
                        // prepare failures come through fail with false.
                        callback.error(t, true);
                    }
                }
            });
        }

        private void fail(final Throwable e) {
            dismissLoading();
            post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        callback.error(e, false);
                    }
                }
            });
        }

        private void post(Runnable r) {
            // When callbackOnBg is true the runnable runs inline on the calling thread, the worker
            // or the one that cancelled.
            if (callback instanceof Callback.CallbackThread && ((Callback.CallbackThread) callback).callbackOnBg()) {
                r.run();
            } else {
                mainHandler.post(r);
            }
        }
    }

    private NetworkInfo activeNetwork() {
        // Asks through the application context, so the check works with no page open.
        ConnectivityManager cm = (ConnectivityManager) PluginManager.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    @Override
    public boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        // Needs a connected network of wifi type; one still connecting counts as not connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public boolean isInternetConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    @Override
    public int getMobileGeneration() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            // 0 when offline or when the active network is not mobile.
            return 0;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                // Example: EDGE gives 2, LTE gives 4, and any other subtype, including one unknown
                // to this switch, gives 3.
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 3;
        }
    }

    @Override
    public void addWifiCallback(Callback<Boolean> callback, Object page) {
        synchronized (wifiCallbacks) {
            // Adding the same callback again replaces its page and keeps its first position in the
            // map.
            wifiCallbacks.put(callback, page);
        }
        // The receiver is registered outside the map lock, under the instance lock instead.
        listenConnectivity();
    }

    @Override
    public void addConnectedCallback(Callback<Boolean> callback, Object page) {
        synchronized (connectedCallbacks) {
            connectedCallbacks.put(callback, page);
        }
        listenConnectivity();
    }

    /**
     * Synchronized on the instance so two first adds on different threads register only one
     * receiver.
     */
    private synchronized void listenConnectivity() {
        if (connectivityReceiver != null) {
            return;
        }
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast rereads the state and tells every remaining callback, whether or
                // not the state changed.
                notify(wifiCallbacks, isWifiConnected());
                notify(connectedCallbacks, isInternetConnected());
            }

            private void notify(Map<Callback<Boolean>, Object> callbacks, boolean state) {
                List<Callback<Boolean>> copy;
                synchronized (callbacks) {
                    // The callbacks of a page that has been finished are dropped, not told.
                    for (Iterator<Object> pages = callbacks.values().iterator(); pages.hasNext(); ) {
                        Object page = pages.next();
                        // Only NodeFragment pages are checked; any other page object, null
                        // included, keeps its callback.
                        if (page instanceof NodeFragment && !((NodeFragment) page).isActive()) {
                            pages.remove();
                        }
                    }
                    // The calls run on a copy outside the lock, so a callback may add others
                    // without a ConcurrentModificationException.
                    copy = new ArrayList<Callback<Boolean>>(callbacks.keySet());
                }
                for (Callback<Boolean> cb : copy) {
                    cb.callback(state);
                }
            }
        };
        // Registered without a handler, so onReceive and the callbacks it makes run on the main
        // thread.
        PluginManager.getApplication().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
