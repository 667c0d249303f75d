package app.scheduling

/**
 * A queue that [Task]s belong to; a task is bound to one queue at most.
 */
open class TaskQueue
