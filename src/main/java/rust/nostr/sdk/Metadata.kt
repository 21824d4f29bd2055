/*
 * Wraps a native Metadata handle held as a JNA Pointer and exposes its pretty JSON, name, picture
 * and equality by calling into UniffiLib. callCounter works as a reference count: it starts at 1
 * for the wrapper itself, each method raises it through callWithPointer for the length of its
 * native call, and close() drops the wrapper's own share once. Whichever path brings the count to
 * 0 calls cleanable.clean(), which runs the UniffiCleanAction registered at construction.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

class Metadata(pointer: Pointer) : AutoCloseable {
    val wasDestroyed = AtomicBoolean(false)
    /**
     * Starts at 1 for the wrapper's own reference. 0 means the handle has been released, and no
     * further calls are allowed.
     */
    val callCounter = AtomicLong(1)
    val pointer: Pointer? = pointer
    val cleanable: UniffiCleaner.Cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))

    // Frees the Rust object once the wrapper is closed or collected.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { _status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_metadata(ptr, _status)
                }
            }
        }
    }

    // Holds a call count while the Rust object is in use, so it cannot be freed mid-call.
    private inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        do {
            val count = callCounter.get()
            // For example, with count 1, close() drops it to 0, and any later call fails here
            // instead of using a released handle.
            if (count == 0L) {
                throw IllegalStateException("Metadata object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("Metadata call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        try {
            // block receives a fresh clone from uniffiClonePointer, not the stored pointer.
            return block(uniffiClonePointer())
        } finally {
            // If close() ran during the call, this decrement is the last one. For example, the
            // count goes 1 → 2 on entry, close() takes it to 1, and the exit takes it to 0, so the
            // clean happens here.
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { _status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_metadata(pointer!!, _status)
        }
    }

    @Synchronized
    override fun close() {
        // wasDestroyed lets repeated close() calls decrement at most once.
        if (wasDestroyed.compareAndSet(false, true)) {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    fun `asPrettyJson`(): String {
        
        return FfiConverterString.lift(
    callWithPointer {
    uniffiRustCallWithError(NostrSdkException) { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_metadata_as_pretty_json(it, _status)
}
    }
    )
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Metadata) return false
            // Reached only for two distinct Metadata instances. The comparison is done natively,
            // with the other object lowered for the call.
            return FfiConverterBoolean.lift(
        callWithPointer {
        uniffiRustCall() { _status -> 
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_metadata_uniffi_trait_eq_eq(it, 
        FfiConverterTypeMetadata.lower(`other`),_status)
}
        }
        )
    }
    
    fun `getName`(): String? {
            return FfiConverterOptionalString.lift(
        callWithPointer {
        uniffiRustCall() { _status -> 
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_metadata_get_name(it, _status)
}
        }
        )
    
    }
    
    fun `getPicture`(): String? {
            return FfiConverterOptionalString.lift(
        callWithPointer {
        uniffiRustCall() { _status -> 
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_metadata_get_picture(it, _status)
}
        }
        )
    
    }
    
    companion object {
        // Parses the JSON on the native side; anything but a JSON object is an error.
        @Throws(NostrSdkException::class)
        fun `fromJson`(`json`: String): Metadata {
            return FfiConverterTypeMetadata.lift(
    uniffiRustCallWithError(NostrSdkException) { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_metadata_from_json(
        FfiConverterString.lower(`json`),_status)
}
    )
    }
    }

}
