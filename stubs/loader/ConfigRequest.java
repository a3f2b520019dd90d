// Stand-in for the config loader SDK's request (see loader.ConfigLoader).
package loader;

import configloader.ConfigBase;
import retry.RetryPolicy;
import versionconfig.BaseVersionConfig;

public class ConfigRequest<T> {
    public interface Callback<T> {
        void onResult(ConfigResult<T> result);
    }

    final String name;
    final ConfigBase<?> dataConfig;
    final BaseVersionConfig versionConfig;
    final Callback<T> callback;

    private ConfigRequest(Builder<T> b) {
        name = b.name;
        dataConfig = b.dataConfig;
        versionConfig = b.versionConfig;
        callback = b.callback;
    }

    public static class Builder<T> {
        private String name;
        private ConfigBase<?> dataConfig;
        private BaseVersionConfig versionConfig;
        private Callback<T> callback;

        public Builder<T> name(String name) {
            this.name = name;
            return this;
        }

        public Builder<T> dataConfig(ConfigBase<?> dataConfig) {
            this.dataConfig = dataConfig;
            return this;
        }

        public Builder<T> versionConfig(BaseVersionConfig versionConfig) {
            this.versionConfig = versionConfig;
            return this;
        }

        public Builder<T> retryPolicy(RetryPolicy policy) {
            return this;
        }

        public Builder<T> cacheable(boolean cacheable) {
            return this;
        }

        public Builder<T> onResult(Callback<T> callback) {
            this.callback = callback;
            return this;
        }

        public ConfigRequest<T> build() {
            return new ConfigRequest<>(this);
        }
    }
}
