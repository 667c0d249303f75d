// Stand-in for Play services' Task: the outcome of a call, handed to the listeners added.
package com.google.android.gms.tasks

class Task<T>(private val result: T?, private val error: Exception?) {
    /** Adds a success listener. */
    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> {
        @Suppress("UNCHECKED_CAST")
        if (error == null) listener(result as T)
        return this
    }

    /** Adds a failure listener. */
    fun addOnFailureListener(listener: (Exception) -> Unit): Task<T> {
        if (error != null) listener(error)
        return this
    }
}
