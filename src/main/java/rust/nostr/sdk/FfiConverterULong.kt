package rust.nostr.sdk

/**
 * A u64 crosses the FFI as a Long with the same bits.
 */
object FfiConverterULong {
    fun lift(value: Long): ULong {
        return value.toULong()
    }
}
