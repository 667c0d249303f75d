// Stand-in for Fresco's Producer under its shortened name: produces results for a consumer.
package com.facebook.imagepipeline.producers

fun interface a0_2 {
    fun produceResults(consumer: Consumer, producerContext: i0_2)
}
