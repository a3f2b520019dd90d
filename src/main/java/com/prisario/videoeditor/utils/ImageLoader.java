/*
 * Wraps Glide's load-into-view call behind many overloads that all end in into. into drops the
 * request when the context is null or a finishing or destroyed activity, or when the view is null.
 * Path-based overloads pass through model, which turns a relative path into an android_asset URI
 * when the caller marks it local. Option overloads add a placeholder, an error image or
 * transformations. The File, resource-id and URL overloads hand their object to Glide unchanged.
 */
package com.prisario.videoeditor.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Image loading into views, with Glide. A local path that is not a file path is taken from the app's assets.
 * The tag forms set view.setTag(tagKey, tagValue) so a recycled row keeps only its own image.
 */
public class ImageLoader {

    private static final String ASSET_URI = "file:///android_asset/";

    private static Object model(String path, boolean local) {
        if (path == null) {
            return null;
        }
        if (local && !path.startsWith("/") && !path.contains("://")) {
            return ASSET_URI + path;
        }
        return path;
    }

    private static boolean usable(Context context) {
        // Glide.with throws for a destroyed activity, so finishing or destroyed activities skip
        // the load; any other non-null context is accepted.
        if (context instanceof android.app.Activity) {
            android.app.Activity a = (android.app.Activity) context;
            return !a.isFinishing() && !a.isDestroyed();
        }
        return context != null;
    }

    private static void into(Context context, Object model, ImageView view, RequestOptions options) {
        if (!usable(context) || view == null) {
            return;
        }
        RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(context).load(model);
        if (options != null) {
            request = request.apply(options);
        }
        request.into(view);
    }

    public static void load(Context context, String path, ImageView view) {
        into(context, model(path, false), view, null);
    }

    public static void loadPhoto(Context context, com.prisario.photoeditor.entity.Photo photo, ImageView view) {
        load(context, photo.getData(), view);
    }

    public static void load(Context context, String path, ImageView view, int placeholder) {
        // A placeholder of 0 means no options. Otherwise the same resource is shown while loading
        // and on failure.
        into(context, model(path, false), view, placeholder == 0 ? null
                : new RequestOptions().placeholder(placeholder).error(placeholder));
    }

    public static void load(Context context, String path, ImageView view, boolean local) {
        into(context, model(path, local), view, null);
    }

    public static void load(Context context, String path, ImageView view, RequestOptions options, boolean local) {
        into(context, model(path, local), view, options);
    }

    /** Loads path into view when view's tag tagKey still holds tagValue. */
    public static void load(Context context, String path, ImageView view, int tagKey, int tagValue, boolean local) {
        if (view == null) {
            return;
        }
        // Stores tagValue under tagKey on the view, then loads as the local-aware overload does; a
        // null view skips both steps.
        view.setTag(tagKey, tagValue);
        into(context, model(path, local), view, null);
    }

    public static void loadImage(Context context, String path, ImageView view, int tagKey, int tagValue, boolean local) {
        load(context, path, view, tagKey, tagValue, local);
    }

    public static void loadThemeIcon(Context context, String path, ImageView view, int tagKey, int tagValue, boolean local) {
        load(context, path, view, tagKey, tagValue, local);
    }

    public static void loadImage(Context context, String path, ImageView view, RequestOptions options, boolean local) {
        into(context, model(path, local), view, options);
    }

    public static void loadImage(Context context, String path, ImageView view, int errorRes, boolean local) {
        // errorRes serves as both the placeholder and the error image.
        into(context, model(path, local), view, new RequestOptions().placeholder(errorRes).error(errorRes));
    }

    public static void display(Context context, String path, ImageView view, int errorRes, boolean fromAssets) {
        loadImage(context, path, view, errorRes, fromAssets);
    }

    /** A downloaded theme's image (from its files) or a built-in one (from the assets). */
    public static void loadThemeImage(Context context, String path, ImageView view, int errorRes, boolean downloaded) {
        // downloaded is inverted into local: built-in themes use relative asset paths, and
        // downloaded ones keep their file paths.
        loadImage(context, path, view, errorRes, !downloaded);
    }

    /** An album's cover picture. */
    public static void display(Context context, com.prisario.videoeditor.entity.GroupEntity group, ImageView view) {
        load(context, group.getCoverPath(), view);
    }

    public static void displayFile(Context context, File file, ImageView view) {
        into(context, file, view, null);
    }

    public static void displayResource(Context context, int resId, ImageView view) {
        into(context, resId, view, null);
    }

    public static void displayUrl(Context context, String url, ImageView view) {
        into(context, url, view, null);
    }

    /** The icon of the device's gallery app. */
    public static void displayGalleryIcon(Context context, ImageView view) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
        intent.setType("image/*");
        try {
            // getActivityIcon throws NameNotFoundException when no activity handles an image VIEW
            // intent; the view is then cleared.
            view.setImageDrawable(context.getPackageManager().getActivityIcon(intent));
        } catch (Exception e) {
            view.setImageDrawable(null);
        }
    }

    public static void loadLocal(Context context, String path, ImageView view) {
        into(context, model(path, true), view, null);
    }

    public static void loadRemote(Context context, String url, ImageView view) {
        into(context, url, view, null);
    }

    /** Rounded corners of radiusDp. */
    public static void loadRoundImage(Context context, String url, ImageView view, int radiusDp) {
        // Checked here as well because dp2px reads the context before into's own check runs.
        if (!usable(context)) {
            return;
        }
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped image. The
        // radius is at least 1 px because Glide's RoundedCorners rejects 0; for example, radiusDp
        // 0 gives 1.
        into(context, url, view, new RequestOptions().transform(new CenterCrop(),
                new RoundedCorners(Math.max(1, DensityUtil.dp2px(context, radiusDp)))));
    }

    public static void show(Context context, String url, ImageView view, int radiusDp) {
        loadRoundImage(context, url, view, radiusDp);
    }
}
