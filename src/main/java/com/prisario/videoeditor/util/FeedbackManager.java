/*
 * Gathers user feedback and sends it as an email with attachments. The caller sets fields through
 * chained setters and fills the live image and category lists, using pickImages and
 * onImagePickResult for images, then calls send. send validates the fields, raises the sending
 * flag and hands sendEmail to a background thread. There it builds a body with device info,
 * collects the images plus a fresh logcat dump, and posts the chooser launch back to the UI
 * thread, which clears the flag. The activity routes results back by request code through
 * onImagePickResult and isEmailResult.
 */
package com.prisario.videoeditor.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.provider.MediaStore;
import android.text.format.Formatter;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import photo.video.maker.music.slideshow.R;

import common.ImagePicker;

import executor.BackgroundExecutor;

import common.Callbacks;
import logging.ErrorLogger;
import com.prisario.videoeditor.utils.FileUtils;
import util.AdEligibilityChecker;
import com.prisario.videoeditor.utils.AndroidUtil2;
import com.prisario.videoeditor.utils.ScreenUtil;
import toast.ToastUtils;
import common.UiThread;

public class FeedbackManager {
    /**
     * Both results are matched by request code alone, so these values must not collide with other
     * codes the host activity uses.
     */
    private static final int REQUEST_IMAGE = 12309;
    private static final int REQUEST_EMAIL = 12310;
    private final Activity activity;
    private final List<String> categories;
    private final List<Uri> images;
    private String feedbackContent;
    private String feedbackEmail;
    private String fileProviderAuthority;
    private String extraInfo;
    private String appName;
    private String appVersion;
    /**
     * Blocks duplicate sends; set in send and cleared only once the chooser launch runs on the UI
     * thread.
     */
    private boolean sending;

    public FeedbackManager(Activity activity) {
        this.activity = activity;
        categories = new ArrayList<>();
        images = new ArrayList<>();
    }

    private Uri createLogFile() {
        String logFile = FileUtils.getAppDir() + "log/recent_app.log";
        FileUtils.createFile(logFile, true);
        try {
            // Dump the last 200 logcat lines of this process into the log file
            int pid = android.os.Process.myPid();
            // Runtime.exec starts logcat without waiting for it to finish. If the launch fails,
            // the error is logged and the file Uri is still returned.
            Runtime.getRuntime().exec("logcat -d -t 200 --pid=" + pid + " -f " + logFile);
        } catch (Exception e) {
            ErrorLogger.log("FeedbackManager", e);
        }
        return toUri(new File(logFile));
    }

    /**
     * Checks run in a fixed order, and only the first missing field is reported by toast. Up to 6
     * images are allowed, and a 7th makes validation fail; categories and extraInfo are optional.
     */
    private boolean isFeedbackValid() {
        if (feedbackEmail == null) {
            ToastUtils.showToast(activity, "Error : Feedback email is null");
            return false;
        }
        if (appName == null) {
            ToastUtils.showToast(activity, "Error : App name is null");
            return false;
        }
        if (appVersion == null) {
            ToastUtils.showToast(activity, "Error : App version is null");
            return false;
        }
        if (feedbackContent == null) {
            ToastUtils.showToast(activity, "Error : Feedback content is null");
            return false;
        }
        if (fileProviderAuthority == null) {
            ToastUtils.showToast(activity, "Error : FileProviderAuthority content is null");
            return false;
        }
        if (images.size() > 6) {
            ToastUtils.showToast(activity, "Error : Feedback images is too many");
            return false;
        }
        return true;
    }

    private String buildFeedbackBody() {
        final StringBuilder builder = new StringBuilder();
        int[] screen = ScreenUtil.getScreenSize(activity, true, false);
        int sw = activity.getResources().getConfiguration().smallestScreenWidthDp;

        final long mem_AVAILABLE = FileUtils.getAvailableMemory(activity);
        final long mem_TOTAL = FileUtils.getTotalMemory(activity);
        builder.append(feedbackContent);
        builder.append("\n\n\n\n");
        builder.append("System info(");
        builder.append("version ").append(appVersion).append(", ");
        builder.append("model ").append(Build.MODEL).append(", ");
        builder.append("android v").append(Build.VERSION.RELEASE).append(", ");
        // For example, a 1080x2340 screen with smallest width 411 gives "screen
        // 1080x2340_sw411dp".
        builder.append("screen ").append(screen[0]).append("x").append(screen[1]).append("_sw").append(sw).append("dp").append(", ");
        // Shown as available/total in human-readable units, for example "memory 1.50 GB/3.75 GB".
        builder.append("memory ").append(Formatter.formatFileSize(activity, mem_AVAILABLE)).append("/").append(Formatter.formatFileSize(activity, mem_TOTAL)).append(", ");
        // getISO3Language yields a three-letter code such as "eng".
        builder.append("language ").append(Locale.getDefault().getISO3Language());
        if (extraInfo != null) {
            builder.append(", ").append("other ").append(extraInfo);
        }
        builder.append(")");

        if (!categories.isEmpty()) {
            builder.append("\n\n");
            builder.append("Category : ");
            for (String category : categories) {
                builder.append(category).append(",");
            }
            // Drops the trailing comma, so categories ["Bug", "UI"] give "Category : Bug,UI".
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }


    private ArrayList<Uri> collectAttachments() {
        // The images are copied into a new list, so adding the log Uri never changes the caller's
        // images.
        ArrayList<Uri> attachments = new ArrayList<>(images);
        Uri logFile = createLogFile();
        if (logFile != null) {
            attachments.add(logFile);
        }
        return attachments;
    }

    private Uri toUri(File file) {
        if (AndroidUtil2.isAtLeastNougat()) {
            return FileProvider.getUriForFile(activity, fileProviderAuthority, file);
        }
        return Uri.fromFile(file);
    }

    private static void deliverUri(Callbacks.ResultCallback<Uri> callback, Uri uri) {
        callback.onResult(uri);
    }

    private void loadPickedImage(Intent data, Callbacks.ResultCallback<Uri> callback) {
        ImagePicker.PickResult result = ImagePicker.parseResult(activity, data, null);
        // On a failed parse nothing is posted, and the callback is never invoked.
        if (result.isSuccess()) {
            Uri uri = toUri(new File(result.getPath()));
            // loadPickedImage runs on the background executor, so the result is delivered on the
            // UI thread.
            UiThread.getInstance().post(() -> deliverUri(callback, uri));
        }
    }

    private void launchEmailChooser(Intent emailIntent) {
        // Cleared before launching, so the user can send again after returning from the chooser.
        sending = false;
        Intent chooser = Intent.createChooser(emailIntent, "Send Email");
        activity.startActivityForResult(chooser, REQUEST_EMAIL);
    }

    private void sendEmail() {
        // ACTION_SEND_MULTIPLE accepts the EXTRA_STREAM list of attachments, and the
        // message/rfc822 type targets email apps.
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{feedbackEmail});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, appName + " Feedback");
        emailIntent.putExtra(Intent.EXTRA_TEXT, buildFeedbackBody());
        // When Gmail is installed, the intent is pinned to that package.
        if (AndroidUtil2.isPackageInstalled(activity, "com.google.android.gm")) {
            emailIntent.setPackage("com.google.android.gm");
        }
        ArrayList<Uri> attachments = collectAttachments();
        if (!attachments.isEmpty()) {
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        }
        // Lets the receiving app read the content Uris in the attachment list.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        UiThread.getInstance().post(() -> launchEmailChooser(emailIntent));
    }

    @NonNull
    public List<Uri> getImages() {
        // Returns the live list, not a copy; images added here are attached on send.
        return images;
    }

    @NonNull
    public List<String> getCategories() {
        return categories;
    }

    public boolean onImagePickResult(int requestCode, int resultCode, Intent data, @NonNull Callbacks.ResultCallback<Uri> resultCallback) {
        // Returns false only for foreign request codes; a cancelled pick still returns true, but
        // nothing is loaded.
        if (requestCode != REQUEST_IMAGE) return false;
        if (resultCode == Activity.RESULT_OK) {
            BackgroundExecutor.getInstance().execute(() -> loadPickedImage(data, resultCallback));
        }
        return true;
    }

    public boolean isEmailResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked; the result code and data are ignored.
        return requestCode == REQUEST_EMAIL;
    }

    public void pickImages() {
        boolean handled = false;
        // The system photo picker needs Android R with SDK extension level 2 or higher. Otherwise
        // it falls back to ACTION_GET_CONTENT, then ACTION_PICK, logging each failure and showing
        // a toast if all three fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int extensionVersion = SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
            if (extensionVersion >= 2) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                    intent.setType("image/*");
                    activity.startActivityForResult(intent, REQUEST_IMAGE);
                    handled = true;
                } catch (Exception e) {
                    ErrorLogger.log("FeedbackManager", e);
                }
            }
        }
        if (!handled) {
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                activity.startActivityForResult(intent, REQUEST_IMAGE);
                handled = true;
            } catch (Exception e) {
                ErrorLogger.log("FeedbackManager", e);
            }
        }
        if (!handled) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                activity.startActivityForResult(intent, REQUEST_IMAGE);
                handled = true;
            } catch (Exception e) {
                ErrorLogger.log("FeedbackManager", e);
            }
        }
        if (!handled) {
            ToastUtils.showToast(activity, R.string.failed);
        }
    }

    public void send() {
        // Returns silently if a send is running or there is no network; only validation failures
        // produce a toast.
        if (sending || !AdEligibilityChecker.isNetworkConnected()) return;
        if (!isFeedbackValid()) return;
        sending = true;
        // Runs off the UI thread because building the body and the logcat dump touch files, memory
        // stats and a subprocess.
        BackgroundExecutor.getInstance().execute(this::sendEmail);
    }


    /**
     * Each setter returns this, so the configuration can be chained before send.
     */
    public FeedbackManager setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public FeedbackManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public FeedbackManager setFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
        return this;
    }


    public FeedbackManager setFeedbackEmail(String feedbackEmail) {
        this.feedbackEmail = feedbackEmail;
        return this;
    }

    public FeedbackManager setFileProviderAuthority(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
        return this;
    }
}
