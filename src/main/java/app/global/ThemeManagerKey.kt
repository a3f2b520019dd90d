/*
 * Creates one instance lazily from the first get argument; later arguments are ignored.
 */
package app.global

open class ThemeManagerKey<out T, in A>(private val creator: (A) -> T) {

    private var value: T? = null
    fun get(arg: A): T { // 使用双重校验
        return value ?: synchronized(this) { // 加锁保证线程的顺序性
            value ?: creator(arg).also { value = it }
        }
    }
}
