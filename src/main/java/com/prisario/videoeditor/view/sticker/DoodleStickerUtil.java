/*
 * Turns a sticker's centre, scale and angle into the axis-aligned box around the rotated sticker,
 * in preview pixels, and hands that box, the angle and the flip state to the DoodleItem. Falls
 * back to the AppConfig preview size when the view has no size yet.
 */
package com.prisario.videoeditor.view.sticker;

import android.graphics.PointF;

import com.prisario.mediasdk.module.entity.DoodleItem;

import config.AppConfig;

/**
 * Writes where a sticker stands on the preview into the DoodleItem that the export draws: the
 * preview size, the box around the turned sticker (left top, width, height), its angle and flips.
 */
public final class DoodleStickerUtil {
    private DoodleStickerUtil() {
    }

    public static void fillDoodleItem(Sticker sticker, DoodleItem item, StickerView stickerView) {
        fillTransform(sticker, item, stickerView);
    }

    public static void fillTransform(Sticker sticker, DoodleItem item, StickerView stickerView) {
        int previewWidth = stickerView.getWidth() > 0 ? stickerView.getWidth() : AppConfig.previewWidth;
        int previewHeight = stickerView.getHeight() > 0 ? stickerView.getHeight() : AppConfig.previewHeight;
        PointF center = stickerView.getStickerCenter(sticker);
        float scale = sticker.getCurrentScale();
        float width = sticker.getWidth() * scale;
        float height = sticker.getHeight() * scale;
        float degree = sticker.getCurrentAngle();
        // Moves negative angles into 0..360, e.g. -30 becomes 330, which is also the angle stored
        // in the item.
        if (degree < 0) {
            degree += 360f;
        }
        // The box around a turned rectangle is the same for θ, 180-θ and θ+180.
        float angle = degree % 180f;
        // Folds the angle to 0..90: 330 % 180 = 150, which becomes 30.
        if (angle > 90f) {
            angle = 180f - angle;
        }
        double rad = Math.toRadians(angle);
        // E.g. 100×50 at 30°: 100·0.866 + 50·0.5 ≈ 111.6 wide and 50·0.866 + 100·0.5 ≈ 93.3 tall;
        // left and top are the centre minus half of each, and the sizes are cut to int.
        double boxWidth = width * Math.cos(rad) + height * Math.sin(rad);
        double boxHeight = height * Math.cos(rad) + width * Math.sin(rad);
        item.setFlipState(sticker.getFlipState());
        item.setRectBound(previewWidth, previewHeight,
                (float) (center.x - boxWidth / 2), (float) (center.y - boxHeight / 2),
                (int) boxWidth, (int) boxHeight, degree);
    }
}
