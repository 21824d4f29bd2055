/*
 * Wraps a native Nip05Profile handle and offers only pointer cloning and closing. callCounter
 * starts at 1, and close() decrements it once, guarded by wasDestroyed. The first close therefore
 * brings it to 0 and calls cleanable.clean(), which runs the free action registered at
 * construction; later closes do nothing.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

class Nip05Profile(pointer: Pointer) : AutoCloseable {
    val wasDestroyed = AtomicBoolean(false)
    val callCounter = AtomicLong(1)
    val pointer: Pointer? = pointer
    val cleanable: UniffiCleaner.Cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))

    // Frees the Rust object once the wrapper is closed or collected.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // A null pointer skips the native free call.
            pointer?.let { ptr ->
                uniffiRustCall { _status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_nip05profile(ptr, _status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { _status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_nip05profile(pointer!!, _status)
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

}
