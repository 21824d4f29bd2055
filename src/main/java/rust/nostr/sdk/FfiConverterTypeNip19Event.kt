package rust.nostr.sdk

import com.sun.jna.Pointer

/**
 * A Nip19Event crosses the FFI as a pointer to the native object.
 */
object FfiConverterTypeNip19Event {
    // Wraps a pointer whose reference the caller hands over.
    fun lift(value: Pointer): Nip19Event {
        return Nip19Event(value)
    }

    // Clones, so the callee can release the reference it is handed; a closed object's native
    // side may already be freed, so it has nothing left to clone.
    fun lower(value: Nip19Event): Pointer {
        if (value.callCounter.get() == 0L) {
            throw IllegalStateException("Nip19Event object has already been destroyed")
        }
        return value.uniffiClonePointer()
    }
}
