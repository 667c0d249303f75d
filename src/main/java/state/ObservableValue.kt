package state

/**
 * A value shared between lifecycle callbacks and the flows that read it (the current activity,
 * permission and sign-in state).
 */
class ObservableValue<T>(initial: T) {
    @Volatile
    var value: T = initial

    fun update(value: T) {
        this.value = value
    }
}
