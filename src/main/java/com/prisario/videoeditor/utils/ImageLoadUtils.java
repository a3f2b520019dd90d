/*
 * Loads an image path or URL into an ImageView through Glide with a placeholder and no animation.
 * The loaded drawable is shown only if the view's tag under tagKey still equals tagValue, so a
 * view rebound to another item while the load ran keeps its new content.
 */
package com.prisario.videoeditor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

public class ImageLoadUtils {
    /**
     * imageLogo must be non-null because it is trimmed, and imageView must carry an Integer tag
     * under tagKey, otherwise unboxing getTag() throws when the image arrives.
     */
    public static void loadImageWithTag(final Context context, String imageLogo, @DrawableRes int drawableRes, final ImageView imageView, final int tagKey, final int tagValue) {
        ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(imageLogo.trim()).placeholder(drawableRes)).dontAnimate())
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // only show the image if the view is still bound to the same item
                        if (tagValue == (int) imageView.getTag(tagKey)) {
                            imageView.setImageDrawable(resource);
                        }
                        // Returning true stops Glide from also setting the resource on the target.
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide, which updates the
                        // target as it normally would.
                        return false;
                    }
                }).into(imageView);
    }
}
