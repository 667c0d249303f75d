package app.googlefit

import activityresult.ResultLauncher
import android.content.Intent

/**
 * The sign-in launcher registered for one activity.
 */
class IntentLauncher(val launcher: ResultLauncher<Intent>)
