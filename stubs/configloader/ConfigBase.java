// Stand-in for the config loader SDK's data config base (see loader.ConfigLoader): where a config file lives
// (assets, local copy, server) and how it is parsed.
package configloader;

import java.io.InputStream;

public abstract class ConfigBase<T> {
    protected abstract String getAssetPath();

    protected abstract String getLocalPath(boolean isTest);

    protected abstract String getRemotePath(boolean isTest);

    protected abstract T parse(InputStream inputStream);

    public final String assetPath() {
        return getAssetPath();
    }

    public final String localPath() {
        return getLocalPath(false);
    }

    public final String remotePath() {
        return getRemotePath(false);
    }

    public final T parseStream(InputStream inputStream) {
        return parse(inputStream);
    }
}
