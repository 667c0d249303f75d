/*
 * Serializable class with no properties, so its encoded form carries no fields.
 */
package sync.models

@kotlinx.serialization.Serializable
class AuthRequest
