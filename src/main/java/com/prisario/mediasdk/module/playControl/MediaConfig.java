/*
 * Holds a project's preview and export settings as mutable fields. They are filled either by the
 * Builder, which writes straight into one instance, or by the setters. getRatio and isLandscape
 * derive the frame shape from the ratio type or the stored size, getBitrate delegates to the
 * resolution, and isNoneTheme reads the global AppConfig rather than this object. writeToParcel
 * and the Parcel constructor must list the same fields in the same order. outputOption and
 * outputExtra come back null after parceling, and the static transitionSeries is shared
 * process-wide rather than carried.
 */
package com.prisario.mediasdk.module.playControl;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.mediasdk.module.entity.BGInfo;
import com.prisario.mediasdk.module.entity.FrameType;
import com.prisario.mediasdk.module.entity.RatioType;
import com.prisario.mediasdk.module.entity.ResolutionType;
import com.prisario.mediasdk.module.opengl.InnerBorder;
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles;
import com.prisario.mediasdk.module.opengl.theme.ThemeEnum;
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries;

import config.AppConfig;

/**
 * What the preview and the export of a project are set to: the frame ratio and size, the background,
 * the border and particles over the clips, the export's resolution, frame rate and bit rate, and where
 * a screen opens the timeline (seek time, clip index). Passed between screens as a Parcelable.
 */
public class MediaConfig implements Parcelable {

    /**
     * Kept non-null by setRatioType, so writeToParcel can call name() on it and the Parcel
     * constructor always has a name to read.
     */
    private RatioType ratioType = RatioType.NONE;
    private int width;
    private int height;
    private int adapterW;
    private int adapterH;
    private boolean musicFade;
    private boolean showOriginItem;
    private boolean previewMode;
    private boolean preview;
    private boolean editMode;
    private boolean exportMode;
    private boolean editClip;
    private boolean fullScreen;
    private boolean hardFrameComposite;
    private long duration;
    private String projectId;
    /**
     * Each config starts with its own BGInfo, so getBgInfo returns null only after a setter or the
     * Builder passes null.
     */
    private BGInfo bgInfo = new BGInfo();
    private ResolutionType resolution;
    private int bitrateType;
    private FrameType frameType;
    /**
     * The value is copied when the object is created, so later changes to
     * AppConfig.defaultFrameRate do not reach existing configs.
     */
    private int frameRate = AppConfig.defaultFrameRate;
    private int videoQuality;
    private Object outputOption;
    private Object outputExtra;
    private InnerBorder innerBorder = InnerBorder.NONE;
    private GlobalParticles globalParticles = GlobalParticles.NONE;
    /** The transition series last chosen in the material list (set there, read by the editor). */
    public static TransitionSeries transitionSeries;
    private int seekTime;
    private int seekPosition;
    private int startPosition;
    private int currentIndex;
    private int clipIndex;
    private float clearColor;
    /** Whether the preview starts playing once prepared, and whether it plays one video clip only. */
    private boolean autoPlay = true;
    private boolean singleVideo;

    public MediaConfig() {
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isSingleVideo() {
        return singleVideo;
    }

    /**
     * Every setter writes into the one config made with the Builder, and build() returns that same
     * object. Calling build() twice gives one instance, and setters called after build() change
     * the config already handed out.
     */
    public static class Builder {
        private final MediaConfig config = new MediaConfig();

        public Builder setRatioType(RatioType ratioType) {
            config.setRatioType(ratioType);
            return this;
        }

        /**
         * withRatioType and setRatio only forward to setRatioType, as withMusicFade forwards to
         * setMusicFade.
         */
        public Builder withRatioType(RatioType ratioType) {
            return setRatioType(ratioType);
        }

        public Builder setRatio(RatioType ratioType) {
            return setRatioType(ratioType);
        }

        public Builder setShowOriginItem(boolean showOriginItem) {
            config.showOriginItem = showOriginItem;
            return this;
        }

        public Builder setMusicFade(boolean musicFade) {
            config.musicFade = musicFade;
            return this;
        }

        public Builder withMusicFade(boolean musicFade) {
            return setMusicFade(musicFade);
        }

        public Builder setDuration(long duration) {
            config.duration = duration;
            return this;
        }

        /**
         * Widens to long and defers to the long overload, so both overloads store the same value.
         */
        public Builder setDuration(int duration) {
            return setDuration((long) duration);
        }

        public Builder setPreview(boolean preview) {
            config.preview = preview;
            return this;
        }

        public Builder setEditClip(boolean editClip) {
            config.editClip = editClip;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            config.autoPlay = autoPlay;
            return this;
        }

        public Builder setSingleVideo(boolean singleVideo) {
            config.singleVideo = singleVideo;
            return this;
        }

        public Builder setSize(int width, int height) {
            config.setSize(width, height);
            return this;
        }

        public Builder setBackground(BGInfo info) {
            // Unlike setRatioType, this applies no default: passing null leaves bgInfo null.
            config.bgInfo = info;
            return this;
        }

        public Builder setProjectId(String projectId) {
            config.projectId = projectId;
            return this;
        }

        public Builder setResolution(ResolutionType resolution) {
            config.resolution = resolution;
            return this;
        }

        public Builder setFrameType(FrameType frameType) {
            config.frameType = frameType;
            return this;
        }

        public MediaConfig build() {
            return config;
        }
    }

    public RatioType getRatioType() {
        return ratioType;
    }

    public void setRatioType(RatioType ratioType) {
        // Null becomes RatioType.NONE, which keeps getRatio and writeToParcel free of null checks.
        this.ratioType = ratioType == null ? RatioType.NONE : ratioType;
    }

    /** Width / height of the frame: the ratio's, else the set size's, else 0. */
    public float getRatio() {
        // A positive ratio value wins over the stored size. With a ratio value of 0, setSize(1080,
        // 1920) gives 1080 / 1920 = 0.5625 (portrait), and 1920 x 1080 gives about 1.78
        // (landscape).
        if (ratioType.value > 0f) {
            return ratioType.value;
        }
        // If either side is 0 or negative, the result is 0, which isLandscape reads as not
        // landscape. The float cast avoids integer division, which would turn 1080 / 1920 into 0.
        return width > 0 && height > 0 ? (float) width / height : 0f;
    }

    public boolean isLandscape() {
        // A ratio of exactly 1 (square) is not landscape.
        return getRatio() > 1f;
    }

    public boolean isNoneTheme() {
        // Reads the global AppConfig.themeType rather than a field, so every config gives the same
        // answer at a given moment.
        return AppConfig.themeType == null || AppConfig.themeType == ThemeEnum.NONE;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setAdapterSize(int adapterW, int adapterH) {
        this.adapterW = adapterW;
        this.adapterH = adapterH;
    }

    public int getAdapterW() {
        return adapterW;
    }

    public int getAdapterH() {
        return adapterH;
    }

    public boolean isMusicFade() {
        return musicFade;
    }

    public void setMusicFade(boolean musicFade) {
        this.musicFade = musicFade;
    }

    public boolean isShowOriginItem() {
        return showOriginItem;
    }

    public boolean isPreviewMode() {
        return previewMode;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public boolean isPreview() {
        return preview;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isExportMode() {
        return exportMode;
    }

    public void setExportMode(boolean exportMode) {
        this.exportMode = exportMode;
    }

    public boolean isEditClip() {
        return editClip;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isHardFrameComposite() {
        return hardFrameComposite;
    }

    public void setHardFrameComposite(boolean hardFrameComposite) {
        this.hardFrameComposite = hardFrameComposite;
    }

    public long getDuration() {
        return duration;
    }

    public String getProjectId() {
        return projectId;
    }

    public BGInfo getBgInfo() {
        return bgInfo;
    }

    public BGInfo getBackgroundInfo() {
        return bgInfo;
    }

    /**
     * setBgInfo, setBackgroundInfo and setBackroundInfo all write the same field, which getBgInfo
     * and getBackgroundInfo both read.
     */
    public void setBgInfo(BGInfo bgInfo) {
        this.bgInfo = bgInfo;
    }

    public void setBackgroundInfo(BGInfo bgInfo) {
        this.bgInfo = bgInfo;
    }

    public void setBackroundInfo(BGInfo bgInfo) {
        this.bgInfo = bgInfo;
    }

    public ResolutionType getResolution() {
        return resolution;
    }

    public ResolutionType getResolutionType() {
        return resolution;
    }

    public void setResolutionType(ResolutionType resolution) {
        this.resolution = resolution;
    }

    public int getBitrateType() {
        return bitrateType;
    }

    public void setBitrateType(int bitrateType) {
        this.bitrateType = bitrateType;
    }

    /** The export's bit rate in bits per second, from its resolution, bit-rate type and frame rate. */
    public int getBitrate() {
        // With no resolution the rate is 0. Otherwise the resolution computes it from bitrateType
        // and frameType; frameRate is not passed in.
        return resolution == null ? 0 : resolution.getMatchRate(bitrateType, frameType);
    }

    public FrameType getFrameType() {
        return frameType;
    }

    public void setFrameType(FrameType frameType) {
        this.frameType = frameType;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }

    public Object getOutputOption() {
        return outputOption;
    }

    public void setOutputOption(Object outputOption) {
        this.outputOption = outputOption;
    }

    public Object getOutputExtra() {
        return outputExtra;
    }

    public void setOutputExtra(Object outputExtra) {
        this.outputExtra = outputExtra;
    }

    public InnerBorder getInnerBorder() {
        return innerBorder;
    }

    public void setInnerBorder(InnerBorder innerBorder) {
        this.innerBorder = innerBorder;
    }

    public GlobalParticles getGlobalParticles() {
        return globalParticles;
    }

    public void setParticles(GlobalParticles particles) {
        this.globalParticles = particles;
    }

    public int getSeekTime() {
        return seekTime;
    }

    public void setSeekTime(int seekTime) {
        this.seekTime = seekTime;
    }

    public int getSeekPosition() {
        return seekPosition;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getClipIndex() {
        return clipIndex;
    }

    public float getClearColor() {
        return clearColor;
    }

    /**
     * Must read exactly what writeToParcel writes, in the same order. A field added to one side
     * and not the other shifts every later read.
     */
    protected MediaConfig(Parcel in) {
        // valueOf throws IllegalArgumentException for a name that RatioType does not have.
        ratioType = RatioType.valueOf(in.readString());
        width = in.readInt();
        height = in.readInt();
        adapterW = in.readInt();
        adapterH = in.readInt();
        // Eleven flags in the order writeToParcel packs them, and the array length must match the
        // written one. Index 9 is autoPlay and 10 is singleVideo, so reordering one side swaps
        // flags without any error.
        boolean[] flags = new boolean[11];
        in.readBooleanArray(flags);
        musicFade = flags[0];
        showOriginItem = flags[1];
        previewMode = flags[2];
        preview = flags[3];
        editMode = flags[4];
        exportMode = flags[5];
        editClip = flags[6];
        fullScreen = flags[7];
        hardFrameComposite = flags[8];
        autoPlay = flags[9];
        singleVideo = flags[10];
        duration = in.readLong();
        projectId = in.readString();
        bgInfo = (BGInfo) in.readSerializable();
        String name = in.readString();
        // A null string, written when there is no resolution, comes back as null without going
        // through valueOf; frameType below works the same way.
        resolution = name == null ? null : ResolutionType.valueOf(name);
        bitrateType = in.readInt();
        name = in.readString();
        frameType = name == null ? null : FrameType.valueOf(name);
        frameRate = in.readInt();
        videoQuality = in.readInt();
        // The border travels as its id and the particles as their name. An id or name that the
        // maps don't hold falls back to NONE instead of null.
        InnerBorder border = InnerBorder.getIdMap().get(in.readInt());
        innerBorder = border == null ? InnerBorder.NONE : border;
        GlobalParticles particles = GlobalParticles.getParticleMap().get(in.readString());
        globalParticles = particles == null ? GlobalParticles.NONE : particles;
        seekTime = in.readInt();
        seekPosition = in.readInt();
        startPosition = in.readInt();
        currentIndex = in.readInt();
        clipIndex = in.readInt();
        clearColor = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ratioType.name());
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(adapterW);
        dest.writeInt(adapterH);
        // Packed as one array to match the flags read in the constructor; indices 0 to 10 follow
        // this order.
        dest.writeBooleanArray(new boolean[]{musicFade, showOriginItem, previewMode, preview, editMode,
                exportMode, editClip, fullScreen, hardFrameComposite, autoPlay, singleVideo});
        dest.writeLong(duration);
        dest.writeString(projectId);
        dest.writeSerializable(bgInfo);
        dest.writeString(resolution == null ? null : resolution.name());
        dest.writeInt(bitrateType);
        dest.writeString(frameType == null ? null : frameType.name());
        dest.writeInt(frameRate);
        dest.writeInt(videoQuality);
        // A null border or particles field is written as NONE's id or name, so it reads back as
        // NONE.
        dest.writeInt(innerBorder == null ? InnerBorder.NONE.getId() : innerBorder.getId());
        dest.writeString(globalParticles == null ? GlobalParticles.NONE.getName() : globalParticles.getName());
        dest.writeInt(seekTime);
        dest.writeInt(seekPosition);
        dest.writeInt(startPosition);
        dest.writeInt(currentIndex);
        dest.writeInt(clipIndex);
        dest.writeFloat(clearColor);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    /**
     * Android finds a Parcelable's public static field named CREATOR; this one rebuilds the config
     * through the protected Parcel constructor.
     */
    public static final Creator<MediaConfig> CREATOR = new Creator<MediaConfig>() {
        @Override
        public MediaConfig createFromParcel(Parcel in) {
            return new MediaConfig(in);
        }

        @Override
        public MediaConfig[] newArray(int size) {
            return new MediaConfig[size];
        }
    };
}
