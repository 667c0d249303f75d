// Stand-in for Fresco's request listener: told how a request ends and progresses.
package com.facebook.imagepipeline.listener

import com.facebook.imagepipeline.producers.ProducerContext

interface RequestListener2 {
    fun onRequestSuccess(producerContext: ProducerContext)

    fun onRequestFailure(producerContext: ProducerContext, throwable: Throwable)

    fun onProgressUpdate(producerContext: ProducerContext, progress: Float)
}
