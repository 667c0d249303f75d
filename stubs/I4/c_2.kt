// Stand-in for Fresco's DataSource under its shortened name: the result, failure and progress of a request.
package I4

interface c_2 {
    val result: Any?
    val failureCause: Throwable?
    val progress: Float
    val isFinished: Boolean
}
