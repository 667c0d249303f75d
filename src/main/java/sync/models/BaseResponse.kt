/*
 * Serializable class with an empty body, so it encodes and decodes no fields.
 */
package sync.models

@kotlinx.serialization.Serializable
class BaseResponse {}
