/*
 * Routes every request the app under test makes to one local MockWebServer, and lets tests script
 * answers by path prefix. reset builds the server and the URL handler factory once per JVM. On
 * every call it then clears the prefix table, drains the request log and installs fresh OkHttp and
 * Retrofit clients. respond and fail fill the table that the dispatcher reads, and all of them
 * share the class lock. await and idleFor drive Robolectric's main looper while the server's
 * threads answer, and takeRequests reads back what was asked. reset must run first, since
 * takeRequests and the interceptor use the server it creates.
 */
package com.app.enewsvault;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.enewsvault.ads.ApiClient;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One MockWebServer on 127.0.0.1 for every host the app names: a request for
 * https://host/path?query reaches it as /host/path?query, through a URLStreamHandlerFactory for
 * HttpURLConnection (Volley, Glide, NetworkChecker) and a rewriting OkHttpClient for OkHttp and
 * Retrofit. Paths with no response answer 404.
 */
public final class LocalServer {

    /**
     * Made on the first reset and kept for the whole JVM, because the URL handler factory captures
     * its port and can be installed only once.
     */
    private static MockWebServer server;
    /**
     * Maps a path prefix to its canned response. Insertion order decides which prefix wins in the
     * dispatcher's first-match scan: with "/a" put before "/a/b", a request for "/a/b/c" gets the
     * "/a" response. Putting an existing key again replaces its value but keeps its first
     * position.
     */
    private static final Map<String, MockResponse> responses = new LinkedHashMap<>();

    private LocalServer() {
    }

    /**
     * Starts the server (once), forgets earlier responses, points the app's clients at it and starts
     * the app's content providers.
     */
    public static synchronized void reset() throws IOException, InterruptedException {
        // URL.setURLStreamHandlerFactory throws on a second call in the same JVM, so server
        // creation and factory setup happen together, on the first reset only.
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // The dispatcher runs on MockWebServer's threads. Taking the class lock pairs
                    // it with the synchronized reset, respond and fail, so the map is never
                    // scanned while it is being changed.
                    synchronized (LocalServer.class) {
                        for (Map.Entry<String, MockResponse> entry : responses.entrySet()) {
                            // Matches a plain string prefix of the path, query included, so
                            // "/h/path" also answers "/h/path?x=1" and "/h/pathology".
                            if (request.getPath().startsWith(entry.getKey())) {
                                return entry.getValue();
                            }
                        }
                    }
                    // Any request that matches no registered prefix gets a 404.
                    return new MockResponse().setResponseCode(404);
                }
            });
            server.start();
            // Made before the factory is set, so it keeps the JDK's own http handler.
            final URL base = new URL("http://127.0.0.1:" + server.getPort() + "/");
            // Returning null for non-http protocols leaves the JDK's handlers for those protocols.
            // The "http" prefix covers https as well.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.startsWith("http") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // Host h with file "/a?b" resolves against base to "/h/a?b" on the local port.
                    // The original scheme and port are dropped, so http and https requests for the
                    // same host meet the same prefixes.
                    return new URL(base, "/" + url.getHost() + url.getFile()).openConnection();
                }
            });
        }
        // Each test starts from an empty table, so anything it does not script answers 404.
        responses.clear();
        // Android starts the manifest's content providers with the app; Robolectric does not.
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Drains requests recorded by earlier tests, so the next takeRequests returns only this
        // test's requests.
        takeRequests();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            // Applies the same rewrite as the URL handler: http scheme, loopback host, the
            // server's port, and the original host put in front of the encoded path. The query
            // survives because only the path is replaced.
            HttpUrl local = url.newBuilder().scheme("http").host("127.0.0.1").port(server.getPort())
                    .encodedPath("/" + url.host() + url.encodedPath()).build();
            return chain.proceed(chain.request().newBuilder().url(local).build());
        }).build();
        // Replaced on every reset, together with ApiClient.retrofit, so the app's OkHttp and
        // Retrofit calls all go through the rewriting interceptor.
        AppController.okHttpClient = client;
        // Retrofit posts callbacks to the main thread on a device; on the JVM it would not.
        android.os.Handler mainThread = new android.os.Handler(Looper.getMainLooper());
        // The base URL stays the app's own, and the interceptor rewrites each call. Callbacks are
        // posted to the main looper, so they run only when a test idles it, for example in await.
        ApiClient.retrofit = new Retrofit.Builder().baseUrl(ApiClient.BASE_URL).client(client)
                .callbackExecutor(mainThread::post).addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * Answers requests whose local path starts with pathPrefix ("/host/path"), after 100 ms as a
     * network would, so that work the app posts to the main thread meanwhile runs first.
     */
    public static synchronized void respond(String pathPrefix, int code, String body) {
        // The default 100 ms delay is why tests that check for late work idle for longer than
        // this.
        respond(pathPrefix, code, body, 100);
    }

    /** As respond, after delayMillis. */
    public static synchronized void respond(String pathPrefix, int code, String body, long delayMillis) {
        // setHeadersDelay holds back the status line and headers. Registering the same prefix
        // again replaces the earlier response.
        responses.put(pathPrefix, new MockResponse().setResponseCode(code).setBody(body)
                .setHeadersDelay(delayMillis, java.util.concurrent.TimeUnit.MILLISECONDS));
    }

    /** Requests whose local path starts with pathPrefix lose their connection, as offline. */
    public static synchronized void fail(String pathPrefix) {
        // The server reads the request and then closes the socket without answering, so the client
        // sees an I/O failure rather than an HTTP status.
        responses.put(pathPrefix, new MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_AFTER_REQUEST));
    }

    /** A file of src/test/resources, as text. */
    public static String resource(String name) throws IOException {
        // The leading slash makes the name absolute from the classpath root. A missing resource
        // leaves in null, so readAllBytes throws a NullPointerException.
        try (java.io.InputStream in = LocalServer.class.getResourceAsStream("/" + name)) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, not Robolectric's looper clock, because network answers
        // arrive in real time.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs every task now due on the main looper, including Retrofit callbacks posted by
            // the executor set in reset.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The condition is checked after each idle and before the deadline test, so a
            // condition that is met on the final pass still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            // The sleep lets the server and OkHttp threads deliver their results before the next
            // idle.
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for millis, so that late work would show. */
    public static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // For example, idleFor(300) idles in roughly 20 ms steps for about 300 ms. It throws only
        // if millis exceeds await's ten-second limit.
        await(() -> System.currentTimeMillis() > end);
    }

    /**
     * Unlike Runnable, lets the block throw checked exceptions.
     */
    interface Work {
        void run() throws Exception;
    }

    /** Runs work; returns what was thrown and not caught meanwhile on other threads, such as OkHttp's. */
    public static java.util.List<Throwable> uncaughtWhile(Work work) throws Exception {
        // Thread-safe because the handler adds to the list from whichever thread crashed.
        java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is JVM-wide and catches throws on any thread that has no handler of
        // its own. The previous handler is restored in finally; if work throws, that exception
        // propagates and the collected list is lost.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            work.run();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return crashes;
    }

    /** The requests the server took since the last call, as local paths. */
    public static java.util.List<String> takeRequests() throws InterruptedException {
        java.util.List<String> paths = new java.util.ArrayList<>();
        RecordedRequest request;
        // With a zero timeout, takeRequest returns null as soon as no recorded request is queued.
        // Requests still in flight are not waited for.
        while ((request = server.takeRequest(0, java.util.concurrent.TimeUnit.MILLISECONDS)) != null) {
            paths.add(request.getPath());
        }
        return paths;
    }
}
