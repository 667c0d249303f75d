// Stand-in for Fresco's Consumer: receives what a producer delivers.
package com.facebook.imagepipeline.producers

interface Consumer<T> {
    fun onNewResult(result: T?)

    fun onFailure(throwable: Throwable)

    fun onProgressUpdate(progress: Float)
}
