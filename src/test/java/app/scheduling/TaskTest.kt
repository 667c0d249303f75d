/*
 * Checks that a Task can belong to one TaskQueue only and that its deadline is unset until given.
 */
package app.scheduling

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class TaskTest {
    private class Job : Task("job") {
        override fun nextExecutionTime() = 0L
    }

    @Test
    fun belongsToOneQueueOnly() {
        val task = Job()
        val first = TaskQueue()
        task.setQueue(first)
        // Setting the same queue again is allowed and keeps it.
        task.setQueue(first)
        assertSame(first, task.getQueue())
        // A second, different queue is refused with IllegalStateException.
        val error = org.junit.Assert.assertThrows(IllegalStateException::class.java) { task.setQueue(TaskQueue()) }
        assertEquals("task is in multiple queues", error.message)
    }

    @Test
    fun deadlineUnsetUntilGiven() {
        val task = Job()
        // -1 marks a deadline that has not been set.
        assertEquals(-1L, task.getDeadline())
        task.setDeadline(42L)
        assertEquals(42L, task.getDeadline())
    }
}
