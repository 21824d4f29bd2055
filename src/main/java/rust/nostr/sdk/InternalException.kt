package rust.nostr.sdk

/**
 * An unexpected failure on the native side, or an error from a call that declares none.
 */
class InternalException(message: String) : kotlin.Exception(message) {
    // Calls without an error type of their own still get a readable message from error_buf.
    internal companion object ErrorHandler : UniffiRustCallStatusErrorHandler<InternalException> {
        override fun lift(error_buf: RustBuffer.ByValue): InternalException {
            return InternalException("Unexpected error: " + FfiConverterString.lift(error_buf))
        }
    }
}
