package language

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

/**
 * The app's language: the device's, or English when the user forces it (through the [PreferenceProxy] set with
 * [setLocaleProvider]). The app's other spellings (LocaleHelper, LanguageHelper, LocaleManager, GroupNameUtils,
 * ResourceUtils) point here.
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
        if (newConfig.locales[0] == locale) return
        val config = Configuration(newConfig)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
    }

    /** Starts the app again from its launcher so every screen shows the new language. */
    @JvmStatic
    fun restart(activity: Activity) {
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    }

    /** The resources of context in locale. */
    @JvmStatic
    fun getLocalizedResources(context: Context, locale: Locale): Resources {
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config).resources
    }

    /**
     * The name of a downloaded group in the app's language: the string resource named like the group ("Love
     * Story" -> love_story), else the name as it is.
     */
    @JvmStatic
    fun localizeGroupName(context: Context, groupName: String): String {
        val key = groupName.trim().lowercase(Locale.US).replace(Regex("[^a-z0-9]+"), "_").trim('_')
        if (key.isEmpty()) return groupName
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        return if (id != 0) context.getString(id) else groupName
    }
}
