/*
 * Saves crash report text to a new file in a crash folder of the app's internal storage and
 * returns that file. Failing to create the folder or write the file reaches the caller as an
 * IOException.
 */
package crashlog;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a crash report to files/crash/crash_<time>.txt in the app's private storage.
 */
public final class CrashLogWriter {
    private CrashLogWriter() {
    }

    public static File write(Context context, String text) throws IOException {
        File dir = new File(context.getFilesDir(), "crash");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Millisecond precision keeps reports written in quick succession from sharing a name.
        // Locale.US keeps the digits ASCII whatever the device locale.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(dir, "crash_" + time + ".txt");
        // FileWriter creates the file or replaces an existing one of the same name.
        try (Writer writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }
}
