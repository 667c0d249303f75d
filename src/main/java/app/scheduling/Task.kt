package app.scheduling

/**
 * Base class for a task that can belong to a single [TaskQueue].
 *
 * @param name the name of the task, also returned by [toString]
 * @param enabled the enabled status of the task when it is created
 */
abstract class Task (
    val name: String,
    enabled: Boolean = true,
) {
    /** @return whether the task is enabled */
    val isEnabled: Boolean = enabled

    /** the queue this task belongs to, or null if it is not in a queue. */
    private var queue: TaskQueue? = null

    /** @return the queue this task belongs to. */
    fun getQueue(): TaskQueue? = queue

    /**
     * Add this task to the queue.
     * A task can only be placed in one queue. Adding it to another queue while it
     * already belongs to one throws an exception.
     *
     * @param queue the queue this task belongs to.
     */
    fun setQueue(queue: TaskQueue) {
        // Identity, not equality: re-adding to the same queue is a no-op, so repeated calls never
        // throw.
        if (this.queue === queue) return
        // The field is private and never cleared here, so a task stays bound to its first queue.
        if (this.queue != null) throw IllegalStateException("task is in multiple queues")
        this.queue = queue
    }

    abstract fun nextExecutionTime(): Long

    /** The deadline of the task, -1 until one is set. */
    private var deadline: Long = -1

    /**
     * Get the deadline for the task.
     *
     * @return the deadline
     */
    fun getDeadline(): Long = deadline

    /**
     * Set the deadline of the task.
     *
     * @param deadline task's deadline
     */
    fun setDeadline(deadline: Long) {
        // No range check: setting -1 again reads as having no deadline.
        this.deadline = deadline
    }

    override fun toString(): String = name
}
