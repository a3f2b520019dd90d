package size

/** A thumbnail's width and height in pixels for one frame ratio. */
data class RatioSize(val width: Int, val height: Int)
