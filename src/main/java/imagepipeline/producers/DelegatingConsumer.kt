package imagepipeline.producers

import com.facebook.imagepipeline.producers.a0_2
import com.facebook.imagepipeline.producers.i0_2
import I4.c_2
import q5.d_2

class DelegatingConsumer private constructor(
    producer: a0_2,
    settableProducerContext: i0_2,
    listener: d_2
) :
    DelegatingConsumerFactory(producer, settableProducerContext, listener) {

    /**
     * The constructor is private, so create is the only way to build one, and it returns the
     * instance as c_2.
     */
    companion object Factory {
        fun create(
            producer: a0_2,
            settableProducerContext: i0_2,
            listener: d_2
        ): c_2 {
            return DelegatingConsumer(producer, settableProducerContext, listener)
        }
    }
}
