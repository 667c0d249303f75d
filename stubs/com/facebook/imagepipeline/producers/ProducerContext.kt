// Stand-in for Fresco's ProducerContext: what a producer and the listeners are told about the request.
package com.facebook.imagepipeline.producers

interface ProducerContext
