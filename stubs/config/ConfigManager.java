// Stand-in for the remote config SDK's manager (config server not reachable here): sync() fetches nothing, so the
// app keeps its built-in defaults.
package config;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void sync() {
    }
}
