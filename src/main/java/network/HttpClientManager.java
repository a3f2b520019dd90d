/*
 * Creates one instance lazily with double-checked locking; volatile makes the fully built instance
 * visible to other threads. The client is built once with that instance, so every user shares its
 * connection pool and its 15 s connect and 30 s read timeouts.
 */
package network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The one OkHttp client of the app (Glide loads remote images with it). */
public class HttpClientManager {

    private static volatile HttpClientManager instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static HttpClientManager getInstance() {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
