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

    // The native side takes ownership of the returned buffer.
    fun lower(value: String?): RustBuffer.ByValue {
        val byteArr = value?.toByteArray(Charsets.UTF_8)
        val rbuf = RustBuffer.alloc(if (byteArr == null) 1L else 1L + 4L + byteArr.size)
        val buf = rbuf.asByteBuffer()!!
        if (byteArr == null) buf.put(0) else buf.put(1).putInt(byteArr.size).put(byteArr)
        return rbuf
    }
}
