// Stand-in for Fresco's SettableProducerContext under its shortened name: the request's context, passed along.
package com.facebook.imagepipeline.producers

open class i0_2
