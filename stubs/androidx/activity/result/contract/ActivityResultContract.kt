// Stand-in for AndroidX's ActivityResultContract.
package androidx.activity.result.contract

import android.content.Context
import android.content.Intent

/** How an input becomes the intent to start, and the activity's answer becomes the output. */
abstract class ActivityResultContract<I, O> {
    abstract fun createIntent(context: Context, input: I): Intent

    abstract fun parseResult(resultCode: Int, intent: Intent?): O
}
