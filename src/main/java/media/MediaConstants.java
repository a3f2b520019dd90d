/*
 * Shared values for clip lengths, thumbnail spacing and the duration bar. Several names hold the
 * same value, so code using either spelling agrees.
 */
package media;

/**
 * Timeline constants (times in ms unless named in seconds). The app's other spellings of MediaConstants
 * (common, config, constants, mm) point here.
 */
public class MediaConstants {

    /** Default length of a photo clip. */
    public static final int DEFAULT_DURATION = 3000;
    /**
     * Both aliases follow DEFAULT_DURATION, so changing it changes all three.
     */
    public static final int DEFAULT_IMAGE_DURATION = DEFAULT_DURATION;
    public static final int defaultImageDuration = DEFAULT_DURATION;

    /** The timeline draws one thumbnail per DURATION_UNIT of a clip. */
    public static final int DURATION_UNIT = 1000;
    /** One video thumbnail is taken every THUMB_INTERVAL. */
    public static final int THUMB_INTERVAL = 1000;

    /** A clip with a transition lasts at least this long. */
    public static final int MIN_TRANSITION_DURATION = 1000;
    /** The same, in seconds. */
    public static final int minTransitionDuration = MIN_TRANSITION_DURATION / 1000;

    /** The duration bar's end: 10 s (longer photo clips are typed in). */
    public static final int maxDurationMs = 10000;
    /** The longest photo clip, in seconds. */
    public static final int maxDuration = 3600;
}
