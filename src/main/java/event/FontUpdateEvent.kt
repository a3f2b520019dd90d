package event

/** Posted on the app bus when a font has been downloaded, so the font lists show it as ready. */
class FontUpdateEvent(val fontPath: String? = null)
