/*
 * Resolves text keys to Text values, using the fallback when the repository lacks a key.
 * Text.format applies String.format to its arguments and wraps the result again.
 */
package strings

import text.TextRepositoryLocal

interface StringResolver {
    fun resolve(key: String, fallback: String): Text
}

class Text(val text: String) {
    fun format(vararg args: Any?) = Text(text.format(*args))
}

// The app's texts by key; an unknown key resolves to the fallback.
class StringCatalog(private val texts: TextRepositoryLocal) : StringResolver {
    override fun resolve(key: String, fallback: String) = Text(texts.get(key) ?: fallback)
}
