// Stand-in for the push SDK (push server not reachable here): keeps the configuration, receives no message.
package ul;

public class PushSdk {
    private static final PushSdk INSTANCE = new PushSdk();
    private PushConfig config;

    public static PushSdk getInstance() {
        return INSTANCE;
    }

    public void init(PushConfig config) {
        this.config = config;
    }

    public PushConfig getConfig() {
        return config;
    }
}
