/*
 * One shared instance, created when the class loads, holds the application context given to init
 * and an upload flag. The flag starts true until setUploadEnabled changes it.
 */
package un;

import android.content.Context;

/**
 * Error reporting of the app: set up from MyApplication with the application; uploading is a switch
 * the app turns off. Nothing is sent anywhere.
 */
public final class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();
    private Context context;
    private boolean uploadEnabled = true;

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }
}
