// Stand-in for the remote config SDK's initializer (server not reachable here): init starts no connection.
// One home for the `config.` and `io.` spellings: Java calls getInstance().init(context), Kotlin init().
package config

import android.content.Context

object AppInitializer {
    @JvmStatic
    fun getInstance(): AppInitializer = this

    @JvmOverloads
    fun init(context: Context? = null) {
    }
}
