package un;

import android.content.Context;

import common.StackTraceFormatter;
import crashlog.CrashLogWriter;

/**
 * Records caught errors of the app into its crash log. Uploading is a switch the app turns off
 * (MyApplication); nothing is sent anywhere.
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

    public void report(Throwable th) {
        if (context == null) return;
        try {
            CrashLogWriter.write(context, StackTraceFormatter.format(th));
        } catch (Exception ignored) {
        }
    }
}
