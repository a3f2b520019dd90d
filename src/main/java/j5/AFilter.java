/*
 * A plain mutable filter description: a null type becomes NONE, intensity starts at 1 (full
 * strength), and the no-argument constructor leaves the name null.
 */
package j5;

import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType;

/**
 * The colour filter a clip is shown with (MediaItem.afilter): its type, its display name and its
 * strength (intensity, 0-1, from the filter tab's 0-100 progress). A new one is the NONE filter.
 */
public class AFilter {

    protected MagicFilterType filterType = MagicFilterType.NONE;
    protected String name;
    protected float intensity = 1f;

    public AFilter() {
    }

    public AFilter(MagicFilterType filterType, String name) {
        this.filterType = filterType != null ? filterType : MagicFilterType.NONE;
        this.name = name;
    }

    public MagicFilterType getFilterType() {
        return filterType;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        // No range check is made; the value is stored as given.
        this.intensity = intensity;
    }
}
