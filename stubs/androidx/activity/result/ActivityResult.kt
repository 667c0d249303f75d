// Stand-in for AndroidX's ActivityResult.
package androidx.activity.result

import android.content.Intent

/** What a started activity answered: its result code and data. */
class ActivityResult(val resultCode: Int, val data: Intent?)
