/*
 * Exposes one preferences DataStore, made by the preferencesDataStore delegate under the name from
 * SharedPreferencesUtil.getPreferencesName(). On first access, its migration copies the
 * SharedPreferences file of that same name into the store; getDataStore2 returns the delegate's
 * instance to callers outside this file.
 */
package com.prisario.videoeditor.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

private val Context.dataStore: DataStore<Preferences>
        by preferencesDataStore(
            name = SharedPreferencesUtil.getPreferencesName(),
            produceMigrations = { context -> createMigrations(context) }
        )

/**
 * 创建从SharedPreferences到Preferences DataStore的迁移数据
 * @param context 应用上下文
 */
private fun createMigrations(context: Context): List<DataMigration<Preferences>> =
    listOf(
        SharedPreferencesMigration(
            context = context,
            sharedPreferencesName = SharedPreferencesUtil.getPreferencesName(),
        ),
    )

fun Context.getDataStore2(): DataStore<Preferences> {
    return dataStore
}
