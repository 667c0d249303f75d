// Stand-in for Fresco's DataSource: the result, failure and progress of a request.
package com.facebook.datasource

interface DataSource<T> {
    val result: T?
    val failureCause: Throwable?
    val progress: Float
    val isFinished: Boolean
}
