/*
 * Reads total RAM, the per-app heap class and the SDK level once at construction, then judges
 * whether a project's item counts call for trimming. shouldTrim first applies fixed caps of 200
 * items in total and 40 extra items. It then runs three checks that scale those caps down by RAM,
 * SDK and heap, and returns true on the first that trips. isLowMemory and the getters that mirror
 * it never change after construction. Instances come only from the companion.
 */
package app.global

class ThemeManager private constructor(context: android.content.Context) {
    private var heapSize = Integer.MAX_VALUE
    private var totalMemory = java.lang.Long.MAX_VALUE
    /**
     * Byte counts compared with totalMem: 1.5, 2 and 3 GiB.
     */
    private val mediumThreshold = 1610612736
    private val largeThreshold = 2147483648L
    private val hugeThreshold = 3221225472L
    private val largeHeapLimit = 256
    private val smallHeapLimit = 128
    private val maxCount = 200
    private val minCount = 40
    val isLowMemory: Boolean

    init {
        val activityManager =
            context.getSystemService(android.content.Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        // memoryClass is the per-app heap in megabytes, the unit that smallHeapLimit and
        // largeHeapLimit use.
        heapSize = activityManager.memoryClass
        val memoryInfo = android.app.ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        this.totalMemory = memoryInfo.totalMem
        // print adds no newline, so both messages run together.
        print("-------------heapSize:" + heapSize + ",largeMemoryClass:" + activityManager.largeMemoryClass)
        print(
            "-------------memoryInfo:" + memoryInfo.totalMem + "," + memoryInfo.availMem + "," + memoryInfo.lowMemory + "," + memoryInfo.threshold
        )
        // For example, 2 GiB of RAM on API 27 is low memory, while the same RAM on API 28 is not.
        isLowMemory =
            totalMemory <= hugeThreshold && android.os.Build.VERSION.SDK_INT < 28
    }

    fun shouldTrim(
        ignoreExtra: Boolean,
        baseCount: Int,
        extraCount: Int
    ): Boolean {
        if (baseCount + extraCount >= this.maxCount) {
            return true
        }
        // With ignoreExtra set, 40 or more extra items return false at once and skip the scaled
        // checks.
        if (extraCount >= this.minCount) {
            return !ignoreExtra
        }
        // When ignoreExtra is set, a scaled check that hits only its extra limit returns false,
        // and evaluation moves on to the next check.
        if (checkMemoryThreshold(ignoreExtra, baseCount, extraCount)) {
            return true
        }
        if (checkSdkThreshold(ignoreExtra, baseCount, extraCount)) {
            return true
        }
        return checkHeapThreshold(
            ignoreExtra,
            baseCount,
            extraCount
        )
    }

    private fun checkSdkThreshold(
        ignoreExtra: Boolean,
        baseCount: Int,
        extraCount: Int
    ): Boolean {
        // API 26 and below cut the caps to 120 in total and 24 extra.
        val limitScale = if (android.os.Build.VERSION.SDK_INT <= 26) 0.6f else 1.0f
        if (maxCount * limitScale <= baseCount + extraCount) {
            return true
        }
        return if (limitScale * minCount <= extraCount) {
            !ignoreExtra
        } else false
    }

    private fun checkMemoryThreshold(
        ignoreExtra: Boolean,
        baseCount: Int,
        extraCount: Int
    ): Boolean {
        // Example: 1 GiB of RAM gives 0.3, so 60 in total or 12 extra trip the check. Base 40 with
        // extra 15 returns true unless ignoreExtra is set.
        val limitScale = if (totalMemory < mediumThreshold.toLong()) {
            0.3f
        } else if (totalMemory < largeThreshold) {
            0.5f
        } else if (totalMemory < hugeThreshold) {
            0.8f
        } else {
            1.0f
        }
        if (maxCount * limitScale <= baseCount + extraCount) {
            return true
        }
        return if (limitScale * minCount <= extraCount) {
            !ignoreExtra
        } else false
    }

    private fun checkHeapThreshold(
        ignoreExtra: Boolean,
        baseCount: Int,
        extraCount: Int
    ): Boolean {
        // A heap under 128 MB allows 50 in total and 10 extra. Under 256 MB it allows 100 and 20.
        val limitScale = if (heapSize < smallHeapLimit) {
            0.25f
        } else if (heapSize < largeHeapLimit) {
            0.5f
        } else {
            1.0f
        }
        if (maxCount * limitScale <= baseCount + extraCount) {
            return true
        }
        return if (limitScale * minCount <= extraCount) {
            !ignoreExtra
        } else false
    }

    /**
     * Adding a photo (isPhoto) or a video to a project holding photoCount photos and videoCount videos goes over
     * the memory limit: shouldTrim with the videos as the extra count, which a photo ignores.
     */
    fun isOverLimit(isPhoto: Boolean, photoCount: Int, videoCount: Int): Boolean =
        shouldTrim(isPhoto, photoCount, videoCount)

    /** The same check as [isOverLimit]: true means the item can't be added. */
    fun canAdd(isPhoto: Boolean, photoCount: Int, videoCount: Int): Boolean =
        isOverLimit(isPhoto, photoCount, videoCount)

    /** The low-memory mode, in which images are decoded at lower quality and caches are cleared early. */
    val isLowRam: Boolean
        get() = isLowMemory

    /**
     * This getter and the four functions below all return isLowMemory unchanged.
     */
    val isDark: Boolean
        get() = isLowMemory

    fun isExitActionEnabled(): Boolean = isLowMemory

    fun isFrescoEnabled(): Boolean = isLowMemory

    fun supportsFresco(): Boolean = isLowMemory

    fun isEnabled(): Boolean = isLowMemory

    /** The low-memory flag as a value (ThemeManager.instance.getFlags(ctx).isEnabled). */
    class Flags(val isEnabled: Boolean)

    /**
     * The first context passed in builds the single instance, and later contexts are ignored.
     * getInstance, check and getFlags all share that instance.
     */
    companion object : ThemeManagerKey<ThemeManager, android.content.Context>(::ThemeManager) {

        @JvmStatic
        fun getInstance(context: android.content.Context): ThemeManager = get(context)

        @JvmStatic
        fun check(context: android.content.Context): ThemeManager = get(context)

        val instance: Companion
            get() = this

        fun getFlags(context: android.content.Context): Flags = Flags(get(context).isLowMemory)
    }
}
