/*
 * Picks the app locale from the PreferenceProxy when one is set, else from the system
 * configuration, and pushes it into resources. restart installs a lifecycle callback that applies
 * the locale to every activity before it is created, then recreates the current activity. The
 * other helpers build resources for a given locale or look up a translated group name.
 */
package language

import android.app.Activity
import android.content.Context
import android.app.Application
import android.os.Bundle
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

/**
 * The app's language: the device's, or English when the user forces it (through the [PreferenceProxy] set with
 * [setLocaleProvider]).
 */
object LanguageManager {

    /** Where the language choice is kept. */
    interface PreferenceProxy {
        /** The locale to show: English when forced, else the device's. */
        fun getLocale(): Locale = if (isUseEnglish()) Locale.ENGLISH else Resources.getSystem().configuration.locales[0]

        fun isUseEnglish(): Boolean
    }

    private var provider: PreferenceProxy? = null

    @JvmStatic
    fun setLocaleProvider(proxy: PreferenceProxy) {
        // Replaces any earlier proxy; until one is set, the system locale is used.
        provider = proxy
    }

    @JvmStatic
    fun get(): LanguageManager = this

    /** The locale the app shows. */
    fun getLocale(): Locale = provider?.getLocale() ?: Resources.getSystem().configuration.locales[0]

    /** The language code of the locale the app shows, e.g. "en". */
    fun getLanguage(): String = getLocale().language

    /** Puts the app's locale into the resources of context after a configuration change. */
    @JvmStatic
    fun updateLocale(context: Context, newConfig: Configuration) {
        val locale = getLocale()
        // Equal locales skip the update, so repeated configuration changes do no work.
        if (newConfig.locales[0] == locale) return
        val config = Configuration(newConfig)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
    }

    /** Screens created from now on show the app's locale. */
    private val localeCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) =
            updateLocale(activity, activity.resources.configuration)
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /** Recreates the activity (its saved state kept) in the new language, which the screens opened later show too. */
    @JvmStatic
    fun restart(activity: Activity) {
        // Unregistering first keeps repeated restarts from registering the callback twice.
        activity.application.unregisterActivityLifecycleCallbacks(localeCallbacks)
        activity.application.registerActivityLifecycleCallbacks(localeCallbacks)
        // The application's resources are updated too, so strings read through the application
        // context follow the new language.
        updateLocale(activity.application, activity.application.resources.configuration)
        activity.recreate()
    }

    /** The resources of context in locale. */
    @JvmStatic
    fun getLocalizedResources(context: Context, locale: Locale): Resources {
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        // A new configuration context is created, so the given context keeps its own locale.
        return context.createConfigurationContext(config).resources
    }

    /**
     * The name of a downloaded group in the app's language: the string resource named like the group ("Love
     * Story" -> love_story), else the name as it is.
     */
    @JvmStatic
    fun localizeGroupName(context: Context, groupName: String): String {
        // For example, " Love Story! " becomes "love story!", then "love_story_", then
        // "love_story". A name with no ASCII letters or digits gives an empty key and is returned
        // unchanged.
        val key = groupName.trim().lowercase(Locale.US).replace(Regex("[^a-z0-9]+"), "_").trim('_')
        if (key.isEmpty()) return groupName
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        // getIdentifier returns 0 when no string of that name exists, and then the original name
        // is shown.
        return if (id != 0) context.getString(id) else groupName
    }
}
