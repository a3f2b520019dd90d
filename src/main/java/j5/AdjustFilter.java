/*
 * Tracks one tool's slider: progress starts at origin, and isReset compares the two, which also
 * decides isHidden. setProgress sets changed, and only setChanged clears it. value is kept
 * separately, and setValue leaves changed alone.
 */
package j5;

import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType;

import adjust.SimpleAdjustItem;

/**
 * One adjust tool applied to a clip (brightness, contrast, curve...): its type, its slider position
 * (progress, 0-100) and the position it starts from (origin); a tool back at its origin is reset.
 * Drafts keep only the type (AdjustAfilterConverter).
 */
public class AdjustFilter implements SimpleAdjustItem {

    protected final MagicFilterType filterType;
    protected int origin;
    protected int progress;
    protected boolean changed;
    /** The slider value as last dragged, whatever the tool (the colour and effect tools keep theirs in progress). */
    protected long value;

    public AdjustFilter(MagicFilterType filterType) {
        // Without an explicit origin, the tool starts at 50.
        this(filterType, 50);
    }

    public AdjustFilter(MagicFilterType filterType, int origin) {
        this.filterType = filterType;
        this.origin = origin;
        this.progress = origin;
        this.value = origin;
    }

    public MagicFilterType getFilterType() {
        return filterType;
    }

    public int getOrigin() {
        return origin;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        changed = true;
    }

    public boolean isReset() {
        // With origin 50, moving progress to 70 and back to 50 counts as reset again, even though
        // changed stays true.
        return progress == origin;
    }

    /** In the adjust list a tool back at its origin shows unmarked. */
    @Override
    public boolean isHidden() {
        return isReset();
    }

    @Override
    public MagicFilterType getmFilterType() {
        return filterType;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
