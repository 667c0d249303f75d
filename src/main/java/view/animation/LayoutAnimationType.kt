/*
 * Lists the three layout animation kinds and maps each one to the lowercase name that toWireName
 * returns.
 */
package view.animation

internal enum class LayoutAnimationType {

    CREATE,
    UPDATE,
    DELETE;

    companion object {
        @JvmStatic
        fun toWireName(type: LayoutAnimationType): String {
            return when (type) {
                CREATE -> "create"
                UPDATE -> "update"
                DELETE -> "delete"
            }
        }
    }
}
