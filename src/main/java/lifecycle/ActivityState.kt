package lifecycle

/** The lifecycle steps an activity reports. */
enum class ActivityState {
    STARTED,
    RESUMED,
    PAUSED,
    STOPPED,
    DESTROYED,
    SAVE_INSTANCE_STATE,
}
