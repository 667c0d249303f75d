package imagepipeline.producers

import com.facebook.imagepipeline.producers.Consumer
import com.facebook.imagepipeline.producers.a0_2
import com.facebook.imagepipeline.producers.i0_2
import I4.c_2
import q5.d_2

/**
 * A data source fed by a producer. The producer is started at once; the result, failure or progress
 * it delivers is kept here and passed on to the listener. Nothing is taken after the result or the
 * failure.
 */
open class DelegatingConsumerFactory(
    producer: a0_2,
    private val settableProducerContext: i0_2,
    private val listener: d_2
) : c_2 {

    final override var result: Any? = null
        private set
    final override var failureCause: Throwable? = null
        private set
    final override var progress: Float = 0f
        private set
    final override var isFinished: Boolean = false
        private set

    init {
        producer.produceResults(object : Consumer {
            override fun onNewResult(result: Any?) {
                if (isFinished) return
                this@DelegatingConsumerFactory.result = result
                progress = 1f
                isFinished = true
                listener.onRequestSuccess(settableProducerContext)
            }

            override fun onFailure(throwable: Throwable) {
                if (isFinished) return
                failureCause = throwable
                isFinished = true
                listener.onRequestFailure(settableProducerContext, throwable)
            }

            override fun onProgressUpdate(progress: Float) {
                if (isFinished) return
                this@DelegatingConsumerFactory.progress = progress
                listener.onProgressUpdate(settableProducerContext, progress)
            }
        }, settableProducerContext)
    }
}
