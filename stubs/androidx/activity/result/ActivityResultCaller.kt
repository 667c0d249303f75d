// Stand-in for AndroidX's ActivityResultCaller, ActivityResultCallback and ActivityResultLauncher.
package androidx.activity.result

import androidx.activity.result.contract.ActivityResultContract

/** Something (an activity) that can start another activity for a result. */
interface ActivityResultCaller {
    fun <I, O> registerForActivityResult(contract: ActivityResultContract<I, O>, callback: ActivityResultCallback<O>): ActivityResultLauncher<I>
}

/** Receives the parsed result. */
fun interface ActivityResultCallback<O> {
    fun onActivityResult(result: O)
}

/** Starts the registered activity with an input. */
abstract class ActivityResultLauncher<I> {
    abstract fun launch(input: I)
}
