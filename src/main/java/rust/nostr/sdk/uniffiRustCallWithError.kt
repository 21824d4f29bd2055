package rust.nostr.sdk

// Makes the call with a fresh status, then throws what the status reports.
internal inline fun <U, E : kotlin.Exception> uniffiRustCallWithError(
    errorHandler: UniffiRustCallStatusErrorHandler<E>,
    callback: (UniffiRustCallStatus) -> U,
): U {
    val status = UniffiRustCallStatus()
    val returnValue = callback(status)
    if (status.isError()) {
        throw errorHandler.lift(status.error_buf)
    } else if (status.isPanic()) {
        // The panic message is optional; an empty buffer carries nothing to lift.
        if (status.error_buf.len > 0) {
            throw InternalException(FfiConverterString.lift(status.error_buf))
        } else {
            throw InternalException("Rust panic")
        }
    } else if (!status.isSuccess()) {
        throw InternalException("Unknown rust call status: ${status.code}")
    }
    return returnValue
}
