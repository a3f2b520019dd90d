// Stand-in for the push SDK's configuration (push server not reachable here): holds the values given.
package ul;

import android.app.Activity;

public class PushConfig {
    public final int appIcon;
    public final int notificationIcon;
    public final Class<? extends Activity> targetActivity;
    public final String configPath;
    public final String channel;

    private PushConfig(Builder b) {
        appIcon = b.appIcon;
        notificationIcon = b.notificationIcon;
        targetActivity = b.targetActivity;
        configPath = b.configPath;
        channel = b.channel;
    }

    public static class Builder {
        private int appIcon;
        private int notificationIcon;
        private Class<? extends Activity> targetActivity;
        private String configPath;
        private String channel;

        public Builder setAppIcon(int appIcon) {
            this.appIcon = appIcon;
            return this;
        }

        public Builder setNotificationIcon(int notificationIcon) {
            this.notificationIcon = notificationIcon;
            return this;
        }

        public Builder setTargetActivity(Class<? extends Activity> targetActivity) {
            this.targetActivity = targetActivity;
            return this;
        }

        public Builder setConfigPath(String configPath) {
            this.configPath = configPath;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(this);
        }
    }
}
