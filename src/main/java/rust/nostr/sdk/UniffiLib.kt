/*
 * Binds the native nostr_sdk_ffi library through JNA and refuses it unless its contract version
 * and function checksums match these bindings. The lazy INSTANCE loads the library twice: first as
 * IntegrityCheckingUniffiLib for the checks, then as UniffiLib, registering the WebSocketAdapter
 * callback table on the way. Most functions fill a UniffiRustCallStatus out-parameter that the
 * caller inspects afterwards; get_nip05_profile, the future poll and free functions and the vtable
 * registration take none. Metadata, Nip19Event and Nip05Profile cross as Pointers with clone and
 * free functions, while strings and serialized values cross as RustBuffer.ByValue.
 */
package rust.nostr.sdk

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer

// A JNA Library to expose the extern-C FFI definitions that the bindings call.
//
// The contract version and the checksums are read through `IntegrityCheckingUniffiLib`, once,
// before this interface is loaded.
internal interface UniffiLib : Library {
    companion object {
        // Loads the library once, on the first use of any class, and refuses one that doesn't match.
        internal val INSTANCE: UniffiLib by lazy {
            // JNA maps this name to the platform's file name for the library, such as
            // libnostr_sdk_ffi.so on Linux.
            val componentName = "nostr_sdk_ffi"
            // If either check throws, the lazy initializer fails before the second load, and
            // Kotlin's lazy runs it again on the next access to INSTANCE.
            Native.load(componentName, IntegrityCheckingUniffiLib::class.java)
                .also { lib: IntegrityCheckingUniffiLib ->
                    uniffiCheckContractApiVersion(lib)
                    uniffiCheckApiChecksums(lib)
                }
            // Only this second load becomes INSTANCE; the callback table is registered here, so
            // native code can call into a WebSocketAdapter from the first use on.
            Native.load(componentName, UniffiLib::class.java)
                .also { lib: UniffiLib ->
                    uniffiCallbackInterfaceWebSocketAdapter.register(lib)
                }
        }

        // The Cleaner for the whole library
        internal val CLEANER: UniffiCleaner by lazy {
            // Built on first access; java.lang.ref.Cleaner starts its own daemon thread when
            // created.
            UniffiCleaner()
        }

        internal fun uniffiCheckContractApiVersion(lib: IntegrityCheckingUniffiLib) {
            // The contract version these bindings were written for
            val bindingsContractVersion = 29
            // The contract version the loaded library implements
            val scaffoldingContractVersion = lib.ffi_nostr_sdk_ffi_uniffi_contract_version()
            // Only equality passes: a library reporting 28 or 30 against 29 is refused alike.
            if (bindingsContractVersion != scaffoldingContractVersion) {
                throw RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project")
            }
        }

        // One checksum for each native function the bindings call, so a library built from
        // another interface is refused.
        internal fun uniffiCheckApiChecksums(lib: IntegrityCheckingUniffiLib) {
            val checksums = listOf(
                lib.uniffi_nostr_sdk_ffi_checksum_method_metadata_as_pretty_json() to 46127,
                lib.uniffi_nostr_sdk_ffi_checksum_method_metadata_get_name() to 21590,
                lib.uniffi_nostr_sdk_ffi_checksum_method_metadata_get_picture() to 3347,
                lib.uniffi_nostr_sdk_ffi_checksum_constructor_metadata_from_json() to 60218,
                lib.uniffi_nostr_sdk_ffi_checksum_constructor_nip19event_from_bech32() to 17744,
                lib.uniffi_nostr_sdk_ffi_checksum_func_get_nip05_profile() to 38531,
                lib.uniffi_nostr_sdk_ffi_checksum_method_websocketadapter_send() to 29463,
                lib.uniffi_nostr_sdk_ffi_checksum_method_websocketadapter_recv() to 52718,
                lib.uniffi_nostr_sdk_ffi_checksum_method_websocketadapter_close_connection() to 11085,
            )
            // The expected values are written as Int and narrowed to the Short the library
            // returns, so 46127 compares as -19409.
            if (checksums.any { (actual, expected) -> actual != expected.toShort() }) {
                throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
            }
        }
    }

    /**
     * RustBuffer.alloc and RustBuffer.free wrap these two, so every buffer is allocated and freed
     * on the native side.
     */
    fun ffi_nostr_sdk_ffi_rustbuffer_alloc(`size`: Long, uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    fun ffi_nostr_sdk_ffi_rustbuffer_free(`buf`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * Each clone hands back a new reference that its holder must release through the matching free
     * function.
     */
    fun uniffi_nostr_sdk_ffi_fn_clone_metadata(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus,
    ): Pointer
    fun uniffi_nostr_sdk_ffi_fn_free_metadata(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    fun uniffi_nostr_sdk_ffi_fn_constructor_metadata_from_json(`json`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus,
    ): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_metadata_as_pretty_json(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    fun uniffi_nostr_sdk_ffi_fn_method_metadata_get_name(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    fun uniffi_nostr_sdk_ffi_fn_method_metadata_get_picture(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * Returns 0 or nonzero, which FfiConverterBoolean reads as false or true.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_metadata_uniffi_trait_eq_eq(`ptr`: Pointer, `other`: Pointer, uniffi_out_err: UniffiRustCallStatus,
    ): Byte
    fun uniffi_nostr_sdk_ffi_fn_clone_nip19event(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus,
    ): Pointer
    fun uniffi_nostr_sdk_ffi_fn_free_nip19event(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    fun uniffi_nostr_sdk_ffi_fn_constructor_nip19event_from_bech32(`bech32`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus,
    ): Pointer
    fun uniffi_nostr_sdk_ffi_fn_method_nip19event_uniffi_trait_eq_eq(`ptr`: Pointer, `other`: Pointer, uniffi_out_err: UniffiRustCallStatus,
    ): Byte
    /**
     * The u64 hash comes back in a Long's bits.
     */
    fun uniffi_nostr_sdk_ffi_fn_method_nip19event_uniffi_trait_hash(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus,
    ): Long
    fun uniffi_nostr_sdk_ffi_fn_clone_nip05profile(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus,
    ): Pointer
    fun uniffi_nostr_sdk_ffi_fn_free_nip05profile(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * Takes no status: it returns a future handle at once, and any error arrives when the future
     * is completed.
     */
    fun uniffi_nostr_sdk_ffi_fn_func_get_nip05_profile(`nip05`: RustBuffer.ByValue,
    ): Long
    /**
     * These three drive that future from uniffiRustCallAsync: poll with a continuation handle,
     * complete once ready, then free.
     */
    fun ffi_nostr_sdk_ffi_rust_future_poll_pointer(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long,
    ): Unit
    fun ffi_nostr_sdk_ffi_rust_future_complete_pointer(`handle`: Long, uniffi_out_err: UniffiRustCallStatus,
    ): Pointer
    fun ffi_nostr_sdk_ffi_rust_future_free_pointer(`handle`: Long,
    ): Unit
    fun uniffi_nostr_sdk_ffi_fn_init_callback_vtable_websocketadapter(`vtable`: UniffiVTableCallbackInterfaceWebSocketAdapter,
    ): Unit
}
