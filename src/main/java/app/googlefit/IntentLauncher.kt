package app.googlefit

import androidx.activity.result.ActivityResultLauncher
import android.content.Intent

/**
 * The sign-in launcher registered for one activity.
 */
class IntentLauncher(val launcher: ActivityResultLauncher<Intent>)
