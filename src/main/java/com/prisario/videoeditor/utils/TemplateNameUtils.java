/*
 * Maps an English template name to its display string from the app's string resources. It works by
 * exact, case-sensitive match against twenty-six known names. Any other name is returned
 * unchanged.
 */
package com.prisario.videoeditor.utils;

import android.content.Context;

import photo.video.maker.music.slideshow.R;

public class TemplateNameUtils {
    public static String localizeTemplateName(Context context, String templateName) {
        // A switch on a String uses equals(), so "birthday" or " Birthday" falls to the default,
        // and a null name throws NullPointerException.
        switch (templateName) {
            case "Birthday":
                // getString resolves against the context's current configuration, so the text
                // follows the app language in effect at the time of the call.
                return context.getString(R.string.birthday);
            case "Texture":
                return context.getString(R.string.texture);
            case "Paper":
                return context.getString(R.string.paper);
            case "Marble":
                return context.getString(R.string.marble);
            case "Retro Dots":
                return context.getString(R.string.retro_dots);
            case "Tags":
                return context.getString(R.string.tags);
            case "Thanksgiving Day":
                return context.getString(R.string.thanksgiving_day);
            case "Memphis":
                return context.getString(R.string.memphis);
            case "Holo":
                return context.getString(R.string.holo);
            case "Macaroon":
                return context.getString(R.string.macaroon);
            case "Color Cartoon":
                return context.getString(R.string.color_cartoon);
            case "Geometric Collage":
                return context.getString(R.string.geometric_collage);
            case "Winter Holiday":
                return context.getString(R.string.winter_holiday);
            case "Festival":
                return context.getString(R.string.festival);
            case "Shining":
                return context.getString(R.string.shining);
            case "Metallic Feel":
                return context.getString(R.string.metallic_feel);
            case "Weather":
                return context.getString(R.string.weather);
            case "Cloth Pattern":
                return context.getString(R.string.cloth_pattern);
            case "Graphics":
                return context.getString(R.string.graphics);
            case "Christmas Box":
                return context.getString(R.string.christmas_box);
            case "Emoji":
                return context.getString(R.string.emoji);
            case "Love Story":
                return context.getString(R.string.love_stroy);
            case "Cartoon":
                return context.getString(R.string.cartoon);
            case "Celebration":
                return context.getString(R.string.celebration);
            case "Painting":
                return context.getString(R.string.painting);
            case "Cute":
                return context.getString(R.string.cute);
            // Unrecognized names pass through as given, so a template without a case here is
            // displayed under its raw name.
            default:
                return templateName;
        }
    }
}
