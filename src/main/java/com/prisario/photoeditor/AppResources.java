/*
 * Static aliases that copy the app's R values into nested classes named like R's own, so photo
 * editor code can write AppResources.id.btn_add and the like. Each field reads the R field of the
 * same name when its class initialises. The styleable arrays refer to R's own array objects and
 * are not copies. Private constructors keep every class here from being instantiated.
 */
package com.prisario.photoeditor;

import photo.video.maker.music.slideshow.R;

/**
 * The photo editor's resource ids. The photo editor shares the app's resource table, so each one is
 * the app's R entry of the same name.
 */
public final class AppResources {
    /**
     * Colors read by the photo editor.
     */
    public static final class color {
        public static final int white_primary = R.color.white_primary;

        private color() {
        }
    }

    /**
     * Drawables for the add and confirm controls, taken by name.
     */
    public static final class drawable {
        public static final int vector_add = R.drawable.vector_add;
        public static final int vector_ok = R.drawable.vector_ok;

        private drawable() {
        }
    }

    /**
     * View ids that the photo editor finds in its layouts.
     */
    public static final class id {
        public static final int btn_add = R.id.btn_add;
        public static final int btn_preview_back = R.id.btn_preview_back;
        public static final int layout_preview = R.id.layout_preview;
        public static final int rv_index = R.id.rv_index;
        public static final int rv_layout = R.id.rv_layout;
        public static final int rv_type = R.id.rv_type;
        public static final int tv_preview_title = R.id.tv_preview_title;
        public static final int tv_type = R.id.tv_type;
        public static final int viewPager = R.id.viewPager;
        public static final int viewpager_preview = R.id.viewpager_preview;

        private id() {
        }
    }

    /**
     * Layouts the photo editor inflates, taken by name.
     */
    public static final class layout {
        public static final int item_rv_type = R.layout.item_rv_type;
        public static final int layout_shop_frame_pager = R.layout.layout_shop_frame_pager;
        public static final int layout_shop_layout_pager = R.layout.layout_shop_layout_pager;

        private layout() {
        }
    }

    public static final class string {
        public static final int p_grids = R.string.p_grids;

        private string() {
        }
    }

    public static final class styleable {
        /**
         * The attribute array for CustomSeekBar; the fields that follow are indices into it, used
         * when reading a TypedArray.
         */
        public static final int[] CustomSeekBar = R.styleable.CustomSeekBar;
        public static final int CustomSeekBar_backgroundColor = R.styleable.CustomSeekBar_backgroundColor;
        public static final int CustomSeekBar_isDoubleOri = R.styleable.CustomSeekBar_isDoubleOri;
        public static final int CustomSeekBar_maxProgress = R.styleable.CustomSeekBar_maxProgress;
        public static final int CustomSeekBar_progress = R.styleable.CustomSeekBar_progress;
        public static final int CustomSeekBar_progressColor = R.styleable.CustomSeekBar_progressColor;
        public static final int CustomSeekBar_progressHeight = R.styleable.CustomSeekBar_progressHeight;
        public static final int CustomSeekBar_progressRadius = R.styleable.CustomSeekBar_progressRadius;
        public static final int CustomSeekBar_thumbColor = R.styleable.CustomSeekBar_thumbColor;
        public static final int CustomSeekBar_thumbRadius = R.styleable.CustomSeekBar_thumbRadius;
        /**
         * The attribute array for NumberSeekBar, followed by its index fields.
         */
        public static final int[] NumberSeekBar = R.styleable.NumberSeekBar;
        public static final int NumberSeekBar_circleColor = R.styleable.NumberSeekBar_circleColor;
        public static final int NumberSeekBar_textColor = R.styleable.NumberSeekBar_textColor;

        private styleable() {
        }
    }
    private AppResources() {
    }
}
