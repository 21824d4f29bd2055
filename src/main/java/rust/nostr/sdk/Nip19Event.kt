/*
 * Wraps a native Nip19Event handle and gives it value semantics: equals and hashCode both delegate
 * to native functions, and fromBech32 builds a new wrapper from a string. Every method borrows the
 * handle through callWithPointer, which raises callCounter around the native call, while close()
 * removes the wrapper's initial count of 1. The handle is cleaned when the count reaches 0,
 * whichever of these comes last.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

class Nip19Event(pointer: Pointer) : AutoCloseable {
    val wasDestroyed = AtomicBoolean(false)
    val callCounter = AtomicLong(1)
    val pointer: Pointer? = pointer
    val cleanable: UniffiCleaner.Cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))

    // Frees the Rust object once the wrapper is closed or collected.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { _status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_nip19event(ptr, _status)
                }
            }
        }
    }

    // Holds a call count while the Rust object is in use, so it cannot be freed mid-call.
    private inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("Nip19Event object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                // Refusing at Long.MAX_VALUE keeps count + 1 from wrapping to a negative value.
                throw IllegalStateException("Nip19Event call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        try {
            // The finally block decrements even when block throws, so a failed native call does
            // not leave the count raised.
            return block(uniffiClonePointer())
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { _status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_nip19event(pointer!!, _status)
        }
    }

    @Synchronized
    override fun close() {
        if (wasDestroyed.compareAndSet(false, true)) {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        
        // The same instance returns true, and a non-Nip19Event returns false, both before any
        // native work.
        if (this === other) return true
        if (other !is Nip19Event) return false
            return FfiConverterBoolean.lift(
        callWithPointer {
        uniffiRustCall() { _status -> 
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nip19event_uniffi_trait_eq_eq(it, 
        FfiConverterTypeNip19Event.lower(`other`),_status)
}
        }
        )
    }
    
    override fun hashCode(): Int {
            // The native hash is an unsigned 64-bit value, and toInt keeps only its low 32 bits;
            // for example, 0x1_0000_0005 becomes 5.
            return FfiConverterULong.lift(
        callWithPointer {
        uniffiRustCall() { _status -> 
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nip19event_uniffi_trait_hash(it, _status)
}
        }
        ).toInt()
    
    }
    
    companion object {
        // Decodes an nevent1… string (NIP-19); a malformed one is an error.
        @Throws(NostrSdkException::class)
        fun `fromBech32`(`bech32`: String): Nip19Event {
            // Errors from the native constructor surface as NostrSdkException through
            // uniffiRustCallWithError. On success, the returned handle is lifted into a new
            // Nip19Event.
            return FfiConverterTypeNip19Event.lift(
    uniffiRustCallWithError(NostrSdkException) { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_nip19event_from_bech32(
        FfiConverterString.lower(`bech32`),_status)
}
    )
    }
    }

}
