/*
 * Looks up keys as string resource names in the app's own package at run time.
 */
package text

import android.content.Context

// The app's texts: its string resources by name.
class TextRepositoryLocal(private val context: Context) {
    fun get(key: String): String? {
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        // getIdentifier gives 0 for an unknown name.
        return if (id == 0) null else context.getString(id)
    }
}
