// Stand-in for the config loader SDK. load() works off the main thread: with a material server set (its remote path
// is a URL, see download.DownloadRoot) it fetches the config from it and keeps it as the local copy (FROM_ONLINE);
// else, or when the fetch fails, it reads the local copy when one exists (FROM_SDCARD), else the app's assets
// (FROM_ASSETS); it hands the parsed data to the request's callback. Versions are not compared: a set server is
// always asked.
package loader;

import android.app.Application;
import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import configloader.ConfigBase;

public class ConfigLoader {
    private static final ConfigLoader INSTANCE = new ConfigLoader();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Context context;

    public static ConfigLoader get() {
        return INSTANCE;
    }

    /**
     * The context whose assets are read; without one the application of the process is used.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public <T> void load(ConfigRequest<T> request) {
        executor.execute(() -> {
            ConfigResult<T> result = read(request.dataConfig);
            if (request.callback != null) {
                request.callback.onResult(result);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> ConfigResult<T> read(ConfigBase<?> config) {
        int from = ConfigResult.FROM_ASSETS;
        try {
            String localPath = config.localPath();
            InputStream in;
            byte[] online = fetch(config.remotePath(), localPath);
            if (online != null) {
                from = ConfigResult.FROM_ONLINE;
                in = new ByteArrayInputStream(online);
            } else if (localPath != null && !localPath.isEmpty() && new File(localPath).isFile()) {
                from = ConfigResult.FROM_SDCARD;
                in = new FileInputStream(localPath);
            } else {
                in = appContext().getAssets().open(config.assetPath());
            }
            try {
                T data = (T) config.parseStream(in);
                return new ConfigResult<>(data, from, data != null ? ConfigResult.STATUS_SUCCESS : ConfigResult.STATUS_FAILED, null);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return new ConfigResult<>(null, from, ConfigResult.STATUS_FAILED, e);
        }
    }

    /** The config at [remote] when it is a URL and answers, kept at [localPath]; else null. */
    private static byte[] fetch(String remote, String localPath) {
        if (remote == null || !remote.startsWith("http")) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(remote).openConnection();
            try (InputStream in = connection.getInputStream()) {
                byte[] data = in.readAllBytes();
                if (localPath != null && !localPath.isEmpty()) {
                    File local = new File(localPath);
                    local.getParentFile().mkdirs();
                    Files.write(local.toPath(), data);
                }
                return data;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private Context appContext() throws Exception {
        if (context == null) {
            // No caller hands the loader a context; the process's application is taken as the SDK would.
            context = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        }
        return context;
    }
}
