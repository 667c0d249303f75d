// Stand-in for Fresco's request listener under its shortened name: told how a request ends and progresses.
package q5

import com.facebook.imagepipeline.producers.i0_2

interface d_2 {
    fun onRequestSuccess(producerContext: i0_2)

    fun onRequestFailure(producerContext: i0_2, throwable: Throwable)

    fun onProgressUpdate(producerContext: i0_2, progress: Float)
}
