/*
 * Lazily builds a single instance of T from the argument given to the first getInstance call,
 * using double-checked locking. Arguments passed to later calls are ignored.
 */
package com.elrelor.android.util

open class SingletonHolder<out T: Any, in A>(creator: (A) -> T) {

    private var creator: ((A) -> T)? = creator

    @Volatile private var instance: T? = null

    fun getInstance(arg: A): T {
        // If already instantiated, return
        val tempInstance = instance
        if (tempInstance != null) {
            return tempInstance
        }

        // Otherwise, instantiate safely
        return synchronized(this) {
            val checkInstanceAgain = instance
            checkInstanceAgain ?: creator!!(arg).apply {
                instance = this
                // Clearing creator releases the lambda and anything it captured once it has run.
                creator = null
            }
        }
    }
}
