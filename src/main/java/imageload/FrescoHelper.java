/*
 * A thin wrapper over Fresco: each controller builder is a new one from Fresco, and the decode
 * options are the library defaults. The holder map is a plain HashMap returned by reference, so
 * holders and adapters stay referenced until callers remove them.
 */
package imageload;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.common.ImageDecodeOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Fresco loading for a sticker list: builds the controllers of its animated stickers and keeps
 * each created holder with its adapter, so the screen can stop their animations when it leaves.
 */
public class FrescoHelper {

    private final Map<RecyclerView.ViewHolder, RecyclerView.Adapter<?>> holderMap = new HashMap<>();

    public Map<RecyclerView.ViewHolder, RecyclerView.Adapter<?>> getHolderMap() {
        return holderMap;
    }

    public PipelineDraweeControllerBuilder newControllerBuilder() {
        return Fresco.newDraweeControllerBuilder();
    }

    public ImageDecodeOptions getDecodeOptions() {
        return ImageDecodeOptions.defaults();
    }
}
