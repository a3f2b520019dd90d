/*
 * A process-wide singleton holding one flag, which is false until setEnabled is called and is kept
 * only in memory.
 */
package helper;

/**
 * Whether the privacy policy was accepted; the home screen sets it on open.
 */
public final class PrivacyConfig {
    private static final PrivacyConfig INSTANCE = new PrivacyConfig();
    private boolean enabled;

    public static PrivacyConfig getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
