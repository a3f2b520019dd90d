/*
 * Installs a process-wide crash guard that keeps the app running after most uncaught exceptions.
 * install saves the previous default handler and replaces it, then posts runMainLooper to the main
 * thread, where a nested Looper.loop catches whatever main-thread messages throw. Both paths print
 * the trace, may write a formatted log off the main thread, and then scan the bottom frames of the
 * stack. A frame matched by isKnownFrame hands the crash to the saved handler; otherwise the
 * callback decides what happens. uninstall restores the saved handler and posts a QuitException
 * that ends the nested loop.
 */
package crash;

import android.os.Handler;
import android.os.Looper;

import com.prisario.videoeditor.utils.DebugLog;

import com.prisario.videoeditor.utils.KotlinBridge;
import com.tencent.bugly.crashreport.CrashReport;

import executor.BackgroundExecutor;

import com.prisario.videoeditor.base.MyApplication;
import logging.ErrorLogger;
import common.StackTraceFormatter;

import crashlog.CrashLogWriter;

public final class CrashHandler {
    /**
     * Shared by both crash paths; set by install and cleared by uninstall.
     */
    private static CrashCallback callback;
    /**
     * The handler in place before install; crashes with a known framework frame are forwarded to
     * it, and uninstall puts it back.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Lets install and uninstall each act only once per state change; both are synchronized on the
     * class.
     */
    private static boolean installed;

    public interface CrashCallback {
        void onCrash(Thread thread, Throwable th);
    }

    static CrashCallback getCallback() {
        return callback;
    }

    static Thread.UncaughtExceptionHandler getDefaultHandler() {
        return defaultHandler;
    }

    /**
     * Package-level entry used by the anonymous handler in install; delegates to isKnownFrame.
     */
    static boolean isFrameworkFrame(StackTraceElement stackTraceElement) {
        return isKnownFrame(stackTraceElement);
    }

    // Frames where a crash cannot be swallowed safely and must go to the system handler
    private static boolean isKnownFrame(StackTraceElement stackTraceElement) {
        if ("android.view.Choreographer".equals(stackTraceElement.getClassName()) && "Choreographer.java".equals(stackTraceElement.getFileName()) && "doFrame".equals(stackTraceElement.getMethodName())) {
            return true;
        }
        if ("android.app.servertransaction.TransactionExecutor".equals(stackTraceElement.getClassName()) && "TransactionExecutor.java".equals(stackTraceElement.getFileName())) {
            return true;
        }
        if ("android.app.ActivityThread".equals(stackTraceElement.getClassName()) && "ActivityThread.java".equals(stackTraceElement.getFileName()) && "performResumeActivity".equals(stackTraceElement.getMethodName())) {
            return true;
        }
        // Reached only for frames inside a scan window, because the callers test the window first
        // and short-circuit.
        DebugLog.log("Cockroach", "element:" + stackTraceElement);
        return false;
    }

    public static synchronized void install(CrashCallback crashCallback) {
        if (!installed) {
            installed = true;
            callback = crashCallback;
            // Read before the replacement below, so the saved handler is the one set before this
            // call.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

            // Posted rather than called, so runMainLooper runs inside a main-thread message and
            // its nested loop takes over dispatch.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public final void run() {
                    CrashHandler.runMainLooper();
                }
            });

            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                private static void writeCrashLog(Throwable th) {
                    String format = StackTraceFormatter.format(th);
                    if (format != null) {
                        try {
                            // Write failures are swallowed so logging cannot raise a second crash
                            // from the IO task.
                            CrashLogWriter.write(MyApplication.getInstance().getContext(), format);
                        } catch (Exception unused) {
                        }
                    }
                }

                @Override
                public void uncaughtException(Thread thread, Throwable th) {
                    th.printStackTrace();
                    if (ErrorLogger.enabled) {
                        // Log writing goes to the IO dispatcher so the handler carries on without
                        // waiting for disk.
                        KotlinBridge.INSTANCE.launch(BackgroundExecutor.scope, KotlinBridge.DispatcherProvider.INSTANCE.getIoDispatcher(), () -> writeCrashLog(th));
                    }
                    StackTraceElement[] stackTrace = th.getStackTrace();
                    // Walks from the bottom of the stack upward, testing only the last 20 frames;
                    // with 50 frames that is indices 49 down to 30.
                    for (int length = stackTrace.length - 1; length > -1; length--) {
                        if (stackTrace.length - length <= 20 && isFrameworkFrame(stackTrace[length])) {
                            CrashHandler.getDefaultHandler().uncaughtException(thread, th);
                            return;
                        }
                    }
                    // No known frame found, so the saved handler is skipped and the crash goes
                    // only to the callback, if one is set.
                    if (getCallback() != null) {
                        getCallback().onCrash(thread, th);
                    }
                }
            });
        }
    }

    private static void reportCrash(Throwable th) {
        String format = StackTraceFormatter.format(th);
        if (format != null) {
            try {
                CrashLogWriter.write(MyApplication.getInstance().getContext(), format);
            } catch (Exception unused) {
            }
        }
    }

    // Keeps the main looper running after exceptions until a QuitException arrives
    private static void runMainLooper() {
        // The outer loop re-enters Looper.loop after each caught exception, so the main thread
        // keeps dispatching messages.
        while (true) {
            try {
                while (true) {
                    Looper.loop();
                }
            } catch (Throwable th) {
                // Thrown by the message that uninstall posts; returning ends this message and
                // leaves the regular looper dispatch to continue.
                if (th instanceof QuitException) {
                    return;
                }
                th.printStackTrace();
                if (ErrorLogger.enabled) {
                    KotlinBridge.INSTANCE.launch(BackgroundExecutor.scope, KotlinBridge.DispatcherProvider.INSTANCE.getIoDispatcher(), () -> reportCrash(th));
                }
                // Main-thread exceptions are also posted through CrashReport as caught exceptions,
                // which the thread-handler path does not do.
                CrashReport.postCatchedException(th);
                StackTraceElement[] stackTrace = th.getStackTrace();
                for (int length = stackTrace.length - 1; length > -1; length--) {
                    // Same scan as the thread handler but over the bottom 65 frames; a match
                    // passes the crash to the saved handler as a main-thread crash and leaves this
                    // loop.
                    if (stackTrace.length - length <= 65 && isKnownFrame(stackTrace[length])) {
                        defaultHandler.uncaughtException(Looper.getMainLooper().getThread(), th);
                        return;
                    }
                }
                // Copied to a local so the null check and the call use the same value even if
                // uninstall clears the field meanwhile.
                CrashCallback crashCallback = callback;
                if (crashCallback != null) {
                    crashCallback.onCrash(Looper.getMainLooper().getThread(), th);
                }
            }
        }
    }

    /**
     * Runs on the main thread from the message uninstall posts; the exception escapes Looper.loop
     * and is recognised in runMainLooper.
     */
    private static void throwQuit() {
        throw new QuitException("Quit Cockroach.....");
    }

    public static synchronized void uninstall() {
        if (installed) {
            installed = false;
            callback = null;
            // Restored before the quit message is posted, so later uncaught exceptions go straight
            // to the earlier handler.
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public final void run() {
                    CrashHandler.throwQuit();
                }
            });
        }
    }
}
