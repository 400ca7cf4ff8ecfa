// Stand-in for MMKV, whose native library does not load on the JVM: the members the app calls,
// kept in SharedPreferences.
package com.tencent.mmkv

import android.content.SharedPreferences

/**
 * Real MMKV needs MMKV.initialize first; this stub needs no setup.
 */
class MMKV(private val preferences: SharedPreferences) {
    fun getBoolean(key: String, defaultValue: Boolean) = preferences.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun decodeString(key: String): String? = preferences.getString(key, null)

    fun remove(key: String) = preferences.edit().remove(key).apply()
}
