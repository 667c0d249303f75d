// Stand-in for AndroidX's ActivityResultCaller, ActivityResultCallback and ActivityResultLauncher.
package activityresult

import contract.ResultContract

/** Something (an activity) that can start another activity for a result. */
interface ResultCaller {
    fun <I, O> registerForActivityResult(contract: ResultContract<I, O>, callback: ResultCallback<O>): ResultLauncher<I>
}

/** Receives the parsed result. */
fun interface ResultCallback<O> {
    fun onActivityResult(result: O)
}

/** Starts the registered activity with an input. */
abstract class ResultLauncher<I> {
    /** launch */
    abstract fun a(input: I)
}
