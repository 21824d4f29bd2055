package rust.nostr.sdk

/**
 * A bool crosses the FFI as one byte: 0 is false, anything else true.
 */
object FfiConverterBoolean {
    fun lift(value: Byte): Boolean {
        return value.toInt() != 0
    }
}
