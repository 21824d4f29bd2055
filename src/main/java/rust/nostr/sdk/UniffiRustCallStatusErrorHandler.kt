package rust.nostr.sdk

/**
 * Turns the error_buf of a call that returned code 1 into the exception to throw.
 */
internal interface UniffiRustCallStatusErrorHandler<E> {
    fun lift(error_buf: RustBuffer.ByValue): E
}
