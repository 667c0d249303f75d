package sync.models

/**
 * Common sealed base type without its own serializer.
 */
sealed class AbstractMarkerBase
