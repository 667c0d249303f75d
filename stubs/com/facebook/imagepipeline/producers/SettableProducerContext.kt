// Stand-in for Fresco's SettableProducerContext: the request's context, passed along.
package com.facebook.imagepipeline.producers

open class SettableProducerContext : ProducerContext
