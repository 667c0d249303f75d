// Stand-in for Fresco's Producer: produces results for a consumer.
package com.facebook.imagepipeline.producers

fun interface Producer<T> {
    fun produceResults(consumer: Consumer<T>, context: ProducerContext)
}
