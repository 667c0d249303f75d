package imagepipeline.producers

import com.facebook.imagepipeline.producers.Producer
import com.facebook.imagepipeline.producers.SettableProducerContext
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.listener.RequestListener2

class DelegatingConsumer private constructor(
    producer: Producer<Any?>,
    settableProducerContext: SettableProducerContext,
    listener: RequestListener2
) :
    DelegatingConsumerFactory(producer, settableProducerContext, listener) {

    /**
     * The constructor is private, so create is the only way to build one, and it returns the
     * instance as DataSource.
     */
    companion object Factory {
        fun create(
            producer: Producer<Any?>,
            settableProducerContext: SettableProducerContext,
            listener: RequestListener2
        ): DataSource<Any?> {
            return DelegatingConsumer(producer, settableProducerContext, listener)
        }
    }
}
