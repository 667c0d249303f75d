package lifecycle

import androidx.activity.result.ActivityResultLauncher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * One activity's handle: the launcher that asks for permissions from it, and the lifecycle states
 * it goes through.
 */
class ActivityPermissionHandle(val permissionLauncher: ActivityResultLauncher<Set<String>>) {
    // Every state is kept in order (a pause and resume in quick succession both reach a waiting
    // collector); a new collector first gets the latest state.
    private val states = MutableSharedFlow<ActivityState>(replay = 1, extraBufferCapacity = 16, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val lifecycleState: Flow<ActivityState> = states

    fun setState(state: ActivityState) {
        states.tryEmit(state)
    }
}
