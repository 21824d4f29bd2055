package rust.nostr.sdk

/**
 * The error the native library reports, carrying its message.
 */
class NostrSdkException(message: String) : kotlin.Exception(message) {
    // Crosses the FFI as an error enum does: an i32 variant index (1, the only variant), then the
    // message as a string.
    internal companion object ErrorHandler : UniffiRustCallStatusErrorHandler<NostrSdkException> {
        override fun lift(error_buf: RustBuffer.ByValue): NostrSdkException {
            try {
                val buf = error_buf.asByteBuffer()!!
                return when (val variant = buf.getInt()) {
                    1 -> NostrSdkException(FfiConverterString.read(buf))
                    else -> throw RuntimeException("invalid error enum value, something is very wrong!! ($variant)")
                }
            } finally {
                RustBuffer.free(error_buf)
            }
        }

        internal fun lower(value: NostrSdkException): RustBuffer.ByValue {
            val byteArr = value.message.orEmpty().toByteArray(Charsets.UTF_8)
            val rbuf = RustBuffer.alloc(4L + 4L + byteArr.size)
            rbuf.asByteBuffer()!!.putInt(1).putInt(byteArr.size).put(byteArr)
            return rbuf
        }
    }
}
