package rust.nostr.sdk

/**
 * Looks a NIP-05 identifier (name@domain) up over HTTP; an unknown name or a failed lookup is an
 * error.
 */
@Throws(NostrSdkException::class)
suspend fun `getNip05Profile`(`nip05`: String): Nip05Profile {
    return uniffiRustCallAsync(
        UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_func_get_nip05_profile(FfiConverterString.lower(`nip05`)),
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_pointer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_pointer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_pointer(future) },
        // lift function
        { Nip05Profile(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
}
