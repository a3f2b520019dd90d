/*
 * Persists app settings in a Jetpack DataStore of Preferences held by a singleton, and offers
 * blocking getters, fire-and-forget setters, suspend variants and three StateFlows over it.
 * Setters launch a GlobalScope coroutine that calls the matching suspend writer, which edits the
 * store under a typed key. Blocking getters wrap the suspend readers in runBlocking and take the
 * first emission of the store's data. Lists and objects are turned into JSON with one shared Gson
 * and stored as strings. Every path goes through getDataStore, so MyApplication must hold the
 * application before any member is touched.
 */
package com.prisario.videoeditor.utils

import android.app.Application
import android.widget.ImageView
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.prisario.videoeditor.base.MyApplication
import com.google.gson.Gson
import java.lang.reflect.Array
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object SharedPreferencesUtil {
    private val gson = Gson()
    private val appTag = "VideoEdit"
    private const val INT_VALUE = "int_value"
    private const val INT_VALUE_TWO = "int_value_two"
    private const val INT_VALUE_THREE = "int_value_three"
    const val SELECT_STICKER_TYPE_VALUE = "select_sticker_type_value"

    /**
     * Built once, on the first getDataStore call; every reader and writer in this object shares
     * this one store instance.
     */
    private val dataStore: Lazy<DataStore<Preferences>> = lazy {
        createDataStore()
    }

    /**
     * Building these flows touches getDataStore(), so the first use of this object needs the
     * MyApplication application to be set. Collection starts at once in GlobalScope and stays active
     * for the life of the process.
     */
    private val intFlowOne: StateFlow<Int> = getDataStore().data.map {
        // The first value is the initial value given to stateIn, not the stored one, until the
        // store's first emission arrives. With 2 stored, a collector may see CENTER_CROP.ordinal
        // before it sees 2.
        it[intPreferencesKey(INT_VALUE)] ?: ImageView.ScaleType.CENTER_CROP.ordinal
    }.flowOn(Dispatchers.IO).stateIn(GlobalScope, SharingStarted.Eagerly, ImageView.ScaleType.CENTER_CROP.ordinal)

    private val intFlowTwo: StateFlow<Int> = getDataStore().data.map {
        // An unset key yields 4, matching the initial value given to stateIn, so readers never see
        // two different defaults.
        it[intPreferencesKey(INT_VALUE_TWO)] ?: 4
    }.flowOn(Dispatchers.IO).stateIn(GlobalScope, SharingStarted.Eagerly, 4)

    private val intFlowThree: StateFlow<Int> = getDataStore().data.map {
        it[intPreferencesKey(INT_VALUE_THREE)] ?: 1
    }.flowOn(Dispatchers.IO).stateIn(GlobalScope, SharingStarted.Eagerly, 1)

    @JvmStatic
    fun putBoolean(k: String, value: Boolean) {
        // Returns before the write happens, because the edit runs later on a Default-dispatcher
        // coroutine. A getBoolean called right afterwards may still read the old value.
        GlobalScope.launch {
            putBooleanSuspend(k, value)
        }
    }

    @JvmStatic
    fun putFloat(k: String, value: Float) {
        GlobalScope.launch {
            putFloatSuspend(k, value)
        }
    }

    @JvmStatic
    fun putInt(k: String, value: Int) {
        GlobalScope.launch {
            putIntSuspend(k, value)
        }
    }

    @JvmStatic
    fun putLong(k: String, value: Long) {
        GlobalScope.launch {
            putLongSuspend(k, value)
        }
    }

    @JvmStatic
    fun putMusicDuration(key: String, value: Long) {
        // The stored key is the prefix plus the caller's key, so key "42" is written to
        // "music_duration42". getMusicDuration must build the same name to read it back.
        putLong("music_duration$key", value)
    }

    @JvmStatic
    fun putString(k: String, value: String) {
        GlobalScope.launch {
            putStringSuspend(k, value)
        }
    }

    /**
     * A null list removes the key rather than storing JSON, so getList then returns an empty list.
     */
    @JvmStatic
    fun <T> setDataList(tag: String, list: List<T>?) {
        GlobalScope.launch(Dispatchers.IO) {
            if (list != null) {
                val json = gson.toJson(list)
                getDataStore().edit {
                    it[stringPreferencesKey(tag)] = json
                }
            } else {
                removeKeySuspend(tag)
            }
        }
    }

    /**
     * A null path clears the entry, and getImageVersionPath then falls back to its default.
     */
    @JvmStatic
    fun setImageVersionPath(path: String?) {
        if (path != null) {
            putString("image_version_path", path)
        } else {
            removeKey("image_version_path")
        }
    }

    @JvmStatic
    fun setImageDataVersionCode(code: String?) {
        if (code != null) {
            putString("image_data_version_code", code)
        } else {
            removeKey("image_data_version_code")
        }
    }

    @JvmStatic
    fun saveLastRequestTime() {
        putLong("last_request_time", System.currentTimeMillis())
    }

    @JvmStatic
    fun <T : Any> setObject(key: String, value: Any?) {
        GlobalScope.launch(Dispatchers.IO) {
            if (value == null) {
                removeKeySuspend(key)
            } else {
                val json = getGson().toJson(value)
                putStringSuspend(key, json)
            }
        }
    }

    /**
     * DataStore's edit suspends until the change is written, so callers of the suspend writers can
     * rely on the value being stored once they resume.
     */
    suspend fun putBooleanSuspend(key: String, value: Boolean) {
        getDataStore().edit {
            it[booleanPreferencesKey(key)] = value
        }
    }

    suspend fun putFloatSuspend(key: String, value: Float) {
        getDataStore().edit {
            it[floatPreferencesKey(key)] = value
        }
    }

    suspend fun putIntSuspend(key: String, value: Int) {
        getDataStore().edit {
            it[intPreferencesKey(key)] = value
        }
    }

    suspend fun putLongSuspend(key: String, value: Long) {
        getDataStore().edit {
            it[longPreferencesKey(key)] = value
        }
    }

    suspend fun putStringSuspend(key: String, value: String) {
        getDataStore().edit {
            it[stringPreferencesKey(key)] = value
        }
    }

    /**
     * Blocks the calling thread until the edit has finished, unlike the put methods, which return
     * at once.
     */
    fun removeKey(key: String) {
        runBlocking {
            removeKeySuspend(key)
        }
    }

    /**
     * Removes the entry named by key through a string-typed key; every string, list and object
     * writer here stores under that kind of key.
     */
    suspend fun removeKeySuspend(key: String) {
        getDataStore().edit {
            it.remove(stringPreferencesKey(key))
        }
    }

    /**
     * Same result as setDataList, but it finishes the write before returning instead of launching
     * it.
     */
    suspend fun <T : Any> setDataListSuspend(key: String, list: List<T>?) {
        if (list == null) {
            removeKeySuspend(key)
            return
        }
        val json = gson.toJson(list)
        getDataStore().edit {
            it[stringPreferencesKey(key)] = json
        }
    }

    /**
     * The project id itself is the key, with no prefix, so it shares one namespace with every
     * other key in the store.
     */
    fun setRandomMusicEnabled(projectId: String, value: Boolean) {
        GlobalScope.launch {
            putBooleanSuspend(projectId, value)
        }
    }

    /** Marks a draft as changed (DraftFragment after renaming it). */
    @JvmStatic
    fun setProjectChanged(projectId: String, changed: Boolean) {
        putBoolean("project_changed_$projectId", changed)
    }

    suspend fun setSelectStickerTypeSuspend(value: Int) {
        getDataStore().edit {
            it[intPreferencesKey(SELECT_STICKER_TYPE_VALUE)] = value
        }
    }

    @JvmStatic
    fun getBoolean(k: String, defaultValue: Boolean): Boolean {
        // The stored value wins whenever it exists; defaultValue is used only when the key was
        // never written or has been removed.
        return runBlocking {
            getBooleanSuspend(k) ?: defaultValue
        }
    }

    /**
     * Reads the stored JSON, parses it into an array of cls, then copies the elements into a new
     * mutable list.
     */
    @JvmStatic
    fun <T : Any> getList(tag: String, cls: Class<T>): MutableList<T> {
        val list = mutableListOf<T>()
        val json = getString(tag, "") ?: return list
        try {
            // For cls = String::class.java the target type is String[], so a stored ["a","b"]
            // yields a two-element array and then a list of "a" and "b".
            val array = gson.fromJson<Any>(json, cls.arrayType() as Type)
            val length = Array.getLength(array)
            for (i in 0..<length) {
                list.add(Array.get(array, i) as T)
            }
        } catch (e: Exception) {
            // Any failure while parsing ends here, and the caller receives whatever elements had
            // been added before it, usually none.
            DebugLog.error("SharedPreferencesUtil", "Exception : ${e.message}")
        }
        return list
    }

    @JvmStatic
    fun getFloat(k: String, defaultValue: Float): Float {
        return runBlocking {
            getFloatSuspend(k) ?: defaultValue
        }
    }

    @JvmStatic
    fun getImageVersionPath(): String {
        return getString("image_version_path", "")
    }

    @JvmStatic
    fun getImageDataVersionCode(): String {
        // Without a stored code this returns "0", not an empty string.
        return getString("image_data_version_code", "0")
    }

    @JvmStatic
    fun getInt(k: String, defaultValue: Int): Int {
        return runBlocking {
            getIntSuspend(k) ?: defaultValue
        }
    }

    @JvmStatic
    fun getLastRequestTime(): Long {
        return getLong("last_request_time", 0L)
    }

    @JvmStatic
    fun getLong(k: String, defaultValue: Long): Long {
        return runBlocking {
            getLongSuspend(k) ?: defaultValue
        }
    }

    @JvmStatic
    fun getMusicDuration(key: String): Long {
        return getLong("music_duration$key", 0L)
    }

    /** Stores [value] as JSON under [key]; getObject reads it back. */
    @JvmStatic
    fun putObject(key: String, value: Any?) = putString(key, gson.toJson(value))

    /**
     * An unset key gives back the default "", which is turned into null instead of being handed to
     * Gson; the caller casts the result to the type it passed.
     */
    @JvmStatic
    fun getObject(key: String, type: Type?,): Any? {
        val s = getString(key, "")
        return if (s != "") {
            gson.fromJson<Any>(s, type)
        } else {
            null
        }
    }

    @JvmStatic
    fun getString(k: String, defaultVal: String): String {
        // Blocks the caller until the store's current data is read once.
        return runBlocking {
            getStringSuspend(k) ?: defaultVal
        }
    }

    /**
     * Returns null when nothing is stored for this project, so callers can tell "never set" apart
     * from false.
     */
    fun isRandomMusicEnabled(projectId: String,): Boolean? {
        return runBlocking {
            getBooleanSuspend(projectId)
        }
    }

    suspend fun getBooleanSuspend(key: String): Boolean? {
        // Reads a single snapshot with first(), so later changes to the key are not observed.
        return getDataStore()?.data?.map { it[booleanPreferencesKey(key)] }?.first()
    }

    private fun createDataStore(): DataStore<Preferences> {
        // Requires MyApplication to hold the application already. This runs once, on the first access
        // to the lazy dataStore.
        val application: Application = MyApplication.getInstance().application
        return application.getDataStore2()
    }

    // Array class of the element type, so Gson can parse a JSON array into it
    private fun Class<*>.arrayType(): Class<*> {
        return java.lang.reflect.Array.newInstance(this, 0).javaClass
    }

    fun getDataStore(): DataStore<Preferences> {
        // The first call runs createDataStore; every later call returns the same instance.
        return dataStore.value
    }

    suspend fun getFloatSuspend(key: String): Float? {
        return getDataStore().data.map { it[floatPreferencesKey(key)] }.first()
    }

    fun getGson(): Gson = gson

    suspend fun getIntSuspend(key: String): Int? {
        return getDataStore().data.map { it[intPreferencesKey(key)] }.first()
    }

    fun getIntFlowTwo(): StateFlow<Int> {
        return intFlowTwo
    }

    suspend fun getLongSuspend(key: String): Long? {
        return getDataStore().data.map { it[longPreferencesKey(key)] }.first()
    }

    fun getPreferencesName(): String {
        return appTag
    }

    fun getIntFlowOne(): StateFlow<Int> {
        return intFlowOne
    }

    suspend fun getSelectStickerTypeSuspend(): Int {
        // A store without this key yields 2.
        return getDataStore().data.map { it[intPreferencesKey(SELECT_STICKER_TYPE_VALUE)] }.firstOrNull() ?: 2
    }

    suspend fun getStringSuspend(key: String): String? {
        return getDataStore().data.map { it[stringPreferencesKey(key)] }.first()
    }

    fun getIntFlowThree(): StateFlow<Int> {
        return intFlowThree
    }

    // The pickers' names for the three flows: scale type (One), span count (Two), show type / layout mode (Three).
    fun getScaleType(): StateFlow<Int> = intFlowOne
    fun getScaleTypeFlow(): StateFlow<Int> = intFlowOne
    fun getSpanCount(): StateFlow<Int> = intFlowTwo
    fun getSpanCountFlow(): StateFlow<Int> = intFlowTwo
    fun getShowTypeFlow(): StateFlow<Int> = intFlowThree
    fun showTypeFlow(): StateFlow<Int> = intFlowThree
    val photoShowTypeFlow: StateFlow<Int> get() = intFlowThree
    fun getLayoutMode(): StateFlow<Int> = intFlowThree
    fun getLayoutModeFlow(): StateFlow<Int> = intFlowThree
    /**
     * These writers change the keys that the three StateFlows map, so collectors receive the new
     * value after the edit is applied.
     */
    suspend fun setScaleType(value: Int) = putIntSuspend(INT_VALUE, value)
    suspend fun setSpanCount(value: Int) = putIntSuspend(INT_VALUE_TWO, value)
    suspend fun setShowType(value: Int) = putIntSuspend(INT_VALUE_THREE, value)

    suspend fun setObjectSuspend(key: String, value: Any?) {
        // A null value clears the key and then still stores its JSON form
        if (value == null) {
            removeKeySuspend(key)
        }
        // For null, Gson writes the JSON text null, so the key is stored again right after being
        // removed.
        val json = getGson().toJson(value)
        putStringSuspend(key, json)
    }
}
