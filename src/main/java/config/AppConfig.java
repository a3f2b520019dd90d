/*
 * Keeps the editor's settings as process-wide static fields that any code reads and writes
 * directly; only the crop settings are instance fields of the singleton. setup takes the screen
 * size from the display metrics and derives baseSize and a default square preview. clearAll and
 * resetMerge return the per-project fields to their starting values. The theme and music mode
 * flags are private and read through getters; within this class, only clearAll writes them.
 */
package config;

import android.content.Context;
import android.util.DisplayMetrics;

import com.prisario.videoeditor.utils.PathUtil;

/**
 * The editor's global state: where the current theme's resources are, the preview and surface sizes, the
 * screen size and the export settings. {@link #setup} fills in the screen facts; the editor sets the rest while
 * a project is open and {@link #clearAll} resets them. The app's other spellings (b5, common, core, settings,
 * app.global AppConfig and editor.EditorState) point here.
 */
public class AppConfig {

    /**
     * The single instance returned by get, created when the class loads; everything except the
     * crop fields is static and needs no instance.
     */
    private static final AppConfig INSTANCE = new AppConfig();

    /** Frames per second of the preview and the export. */
    public static final int FRAME_RATE = 30;
    /**
     * Same value as FRAME_RATE. With 30 fps, FRAME_INTERVAL works out as 1000 / 30 = 33 ms by
     * integer division, so 30 frames span 990 ms.
     */
    public static final int defaultFrameRate = FRAME_RATE;
    /** Video quality a new preview config starts with (0, MediaConfig's own default). */
    public static final int defaultVideoQuality = 0;
    /** One frame, in ms. */
    public static final int FRAME_INTERVAL = 1000 / FRAME_RATE;
    /** A point this close (ms) to a segment's end counts as its end. */
    public static final int END_MARGIN = 100;

    /** The folder of the current theme's images and PAG files (built-in: a path in the assets). */
    public static String resourcePath = "";
    /**
     * clearAll resets these three along with the other theme paths.
     */
    public static String resourceDir = "";
    public static String basePath = "";
    public static String themeResourceDir = "";
    /** The current theme's resource path. */
    public static String themeResourcePath = "";
    /** The assets folder of the current built-in theme. */
    public static String assetRoot = "";
    /** The extension of the theme's image files ("" when they have none). */
    public static String fileSuffix = "";
    /**
     * Unlike the theme paths, the suffix and texture fields are not reset by clearAll, so they
     * keep their values across projects until set again.
     */
    public static String resourceSuffix = "";
    /** The folder and extension of particle textures. */
    public static String texturePath = "";
    public static String textureSuffix = "";

    /**
     * When either side is still 0, setup fills both with screenWidth, giving a square preview.
     */
    public static int previewWidth;
    public static int previewHeight;
    /**
     * Set back to 0 by resetMerge, and therefore by clearAll as well.
     */
    public static int surfaceWidth;
    public static int surfaceHeight;
    /**
     * Written by setup from the display metrics. Before setup runs they are 0, so getScreenRatio
     * answers 1 and isPortrait answers true.
     */
    public static int screenWidth;
    public static int screenHeight;
    /** The shorter screen side: particle sizes are fractions of it. */
    public static int baseSize;
    /** The largest bitmap decoded for the editor. */
    public static int maxWidth = 1920;
    /**
     * Every size limit starts at 1920 by 1920, and clearAll leaves all of them as they are.
     */
    public static int maxHeight = 1920;
    public static int maxBitmapWidth = 1920;
    public static int maxBitmapHeight = 1920;
    public static int bitmapMaxWidth = 1920;
    public static int bitmapMaxHeight = 1920;
    /** Width / height of the editor's canvas. */
    public static float canvasRatio = 1f;
    /**
     * Reset to 0 by clearAll.
     */
    public static int themeId;
    /** The editor's project: canvas ratio (the frame ratio it plays at; templates read it as m / currentRatio),
     * frame, frame rate and video size. */
    public static com.prisario.mediasdk.module.entity.RatioType ratioType =
            com.prisario.mediasdk.module.entity.RatioType.NONE;
    public static com.prisario.mediasdk.module.opengl.InnerBorder innerBorder =
            com.prisario.mediasdk.module.opengl.InnerBorder.getDefault();
    /** A series whose first transition EditTransitionActivity applies when it opens. */
    public static com.prisario.mediasdk.module.opengl.transition.TransitionSeries pendingTransitionSeries =
            com.prisario.mediasdk.module.opengl.transition.TransitionSeries.NONE;
    /**
     * clearAll leaves frameType, the video sizes, themeType and globalParticles untouched, so they
     * carry into the next project until overwritten.
     */
    public static com.prisario.mediasdk.module.entity.FrameType frameType =
            com.prisario.mediasdk.module.entity.FrameType._25F;
    public static int videoWidth;
    public static int videoHeight;
    public static int lastVideoWidth;
    public static int lastVideoHeight;
    /** The project's theme and global particles, as the preview plays them. */
    public static com.prisario.mediasdk.module.opengl.theme.ThemeEnum themeType =
            com.prisario.mediasdk.module.opengl.theme.ThemeEnum.NONE;
    public static com.prisario.mediasdk.module.opengl.particle.GlobalParticles globalParticles =
            com.prisario.mediasdk.module.opengl.particle.GlobalParticles.NONE;
    /** The ratio of a theme that names none (EditorDefaults' theme ratio). */
    public static final com.prisario.mediasdk.module.entity.RatioType THEME_DEFAULT_RATIO =
            com.prisario.mediasdk.module.entity.RatioType._16_9;
    /** The transition series a new project starts with. */
    public static com.prisario.mediasdk.module.opengl.transition.TransitionSeries defaultTransition =
            com.prisario.mediasdk.module.opengl.transition.TransitionSeries.DEFAULT;
    /** Purchases: none (billing answers unpaid). */
    public static boolean isPremium = false;
    /** Extra output settings handed to an export's MediaConfig; none by default. */
    public static Object outputOption;
    public static Object outputExtra;

    /**
     * Written in this class only by clearAll, which sets them back to false, false, false and
     * true.
     */
    private static boolean themeMode;
    private static boolean themeOnly;
    private static boolean singleMusicMode;
    private static boolean themeAudioEnabled = true;

    /** Where cropped photos are written, and as what (1: PNG, else JPEG). */
    public String cropDirectory = PathUtil.getTempCropPath();
    /**
     * 1 selects PNG and any other value JPEG; the field starts at 0, so JPEG.
     */
    public int cropType;

    /**
     * Needed only for the crop fields; all other settings are reached statically.
     */
    public static AppConfig get() {
        return INSTANCE;
    }

    /** Reads the screen size. */
    public static void setup(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The shorter side, e.g. a 1080 by 2340 screen gives 1080.
        baseSize = Math.min(screenWidth, screenHeight);
        // A preview size that is already set is kept. Otherwise both sides take screenWidth, e.g.
        // 1080 by 1080 on a 1080 by 2340 screen.
        if (previewWidth == 0 || previewHeight == 0) {
            previewWidth = screenWidth;
            previewHeight = screenWidth;
        }
    }

    public static int getBaseSize() {
        return baseSize;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    /** Width / height of the screen. */
    public static float getScreenRatio() {
        // A float ratio, e.g. 1080 / 2340 ≈ 0.46. Before setup the height is 0, so it answers 1
        // instead of Infinity or NaN.
        return screenHeight == 0 ? 1f : screenWidth / (float) screenHeight;
    }

    public static boolean isPortrait() {
        // A square screen counts as portrait.
        return screenHeight >= screenWidth;
    }

    public static void setFrameType(com.prisario.mediasdk.module.entity.FrameType type) {
        frameType = type;
    }

    /** A theme is set on the project (MediaDataRepository's slideshow sets themeType). */
    public static boolean isThemeMode() {
        // True when the private flag is set or when themeType is anything but NONE. clearAll does
        // not reset themeType, so this can stay true after clearAll even though themeMode is
        // false.
        return themeMode || themeType != com.prisario.mediasdk.module.opengl.theme.ThemeEnum.NONE;
    }

    public static boolean isThemeOnly() {
        return themeOnly;
    }

    public static boolean isSingleMusicMode() {
        return singleMusicMode;
    }

    public static boolean isThemeAudioEnabled() {
        return themeAudioEnabled;
    }

    /**
     * Whether the music screen reopens the project's track as it is (true) or rebuilds it from the
     * origin file, so that saving cuts again from the origin (false, as EditMusicFragment does).
     */
    public static boolean isCloneOriginPath() {
        // Always false, so every caller takes the rebuild-from-origin path.
        return false;
    }

    /** The music button shows "reset" when a theme brought its own music. */
    public static boolean useResetIcon() {
        // Reads the private themeMode flag only, not themeType, so a theme set through themeType
        // alone does not switch on the reset icon.
        return themeMode && themeAudioEnabled;
    }

    /** After a cancelled export: the surface is measured again. */
    public static void resetMerge() {
        surfaceWidth = 0;
        surfaceHeight = 0;
    }

    /** After a project is closed. */
    public static void clearAll() {
        // Resets the theme paths, themeId, the mode flags, the project ratio, the border, the
        // pending transition and, through resetMerge, the surface size. The screen facts, preview
        // size, suffixes, frame type, video sizes, themeType and globalParticles keep their
        // values.
        resourcePath = "";
        resourceDir = "";
        basePath = "";
        themeResourceDir = "";
        themeResourcePath = "";
        assetRoot = "";
        themeId = 0;
        themeMode = false;
        themeOnly = false;
        singleMusicMode = false;
        themeAudioEnabled = true;
        ratioType = com.prisario.mediasdk.module.entity.RatioType.NONE;
        innerBorder = com.prisario.mediasdk.module.opengl.InnerBorder.getDefault();
        pendingTransitionSeries = com.prisario.mediasdk.module.opengl.transition.TransitionSeries.NONE;
        resetMerge();
    }
}
