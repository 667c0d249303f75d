package view.animation

internal enum class WriteOperation {

    CREATE,
    UPDATE,
    DELETE;

    companion object {
        @JvmStatic
        fun toWireName(type: WriteOperation): String {
            return when (type) {
                CREATE -> "create"
                UPDATE -> "update"
                DELETE -> "delete"
            }
        }
    }
}
