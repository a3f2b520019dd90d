package fresco

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.imagepipeline.common.ImageDecodeOptions

/**
 * Fresco helper of one sticker adapter: builds its controllers and keeps each created view holder mapped to the
 * adapter, so that the holders' images can be released together.
 */
class FrescoHelper {
    private val holderMap: MutableMap<Any, Any> = HashMap()
    val decodeOptions: ImageDecodeOptions = ImageDecodeOptions.defaults()

    fun getHolderMap(): MutableMap<Any, Any> = holderMap

    fun newControllerBuilder(): PipelineDraweeControllerBuilder = Fresco.newDraweeControllerBuilder()
}
