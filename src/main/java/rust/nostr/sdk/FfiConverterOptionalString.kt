package rust.nostr.sdk

/**
 * A tag byte, 0 for none or 1 for some, then the string with its length.
 */
object FfiConverterOptionalString {
    // Takes ownership of the buffer and frees it once read.
    fun lift(value: RustBuffer.ByValue): String? {
        try {
            val buf = value.asByteBuffer()!!
            val item = if (buf.get().toInt() == 0) null else FfiConverterString.read(buf)
            if (buf.hasRemaining()) {
                throw RuntimeException("junk remaining in buffer after lifting, something is very wrong!!")
            }
            return item
        } finally {
            RustBuffer.free(value)
        }
    }
}
