// Stand-in for Fresco's Consumer: receives what a producer delivers.
package com.facebook.imagepipeline.producers

interface Consumer {
    fun onNewResult(result: Any?)

    fun onFailure(throwable: Throwable)

    fun onProgressUpdate(progress: Float)
}
