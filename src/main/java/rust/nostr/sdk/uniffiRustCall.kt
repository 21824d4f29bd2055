package rust.nostr.sdk

// For calls that declare no error type: an error status still throws, as an InternalException.
internal inline fun <U> uniffiRustCall(callback: (UniffiRustCallStatus) -> U): U {
    return uniffiRustCallWithError(InternalException, callback)
}
