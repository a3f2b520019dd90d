// Stand-in for the config loader SDK (its config server is not reachable here and no run may call an outside
// host). load() reads the config off the main thread from its local copy when one exists (FROM_SDCARD), else from
// the app's assets (FROM_ASSETS), never online, and hands the parsed data to the request's callback.
package loader;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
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
            if (localPath != null && !localPath.isEmpty() && new File(localPath).isFile()) {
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

    private Context appContext() throws Exception {
        if (context == null) {
            // No caller hands the loader a context; the process's application is taken as the SDK would.
            context = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        }
        return context;
    }
}
