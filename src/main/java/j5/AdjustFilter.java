package j5;

import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType;

/**
 * One adjust tool applied to a clip (brightness, contrast, curve...): its type, its slider position
 * (progress, 0-100) and the position it starts from (origin); a tool back at its origin is reset.
 * Drafts keep only the type (AdjustAfilterConverter).
 */
public class AdjustFilter {

    protected final MagicFilterType filterType;
    protected int origin;
    protected int progress;
    protected boolean changed;

    public AdjustFilter(MagicFilterType filterType) {
        this(filterType, 50);
    }

    public AdjustFilter(MagicFilterType filterType, int origin) {
        this.filterType = filterType;
        this.origin = origin;
        this.progress = origin;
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
        return progress == origin;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
