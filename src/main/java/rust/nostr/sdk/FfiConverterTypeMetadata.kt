package rust.nostr.sdk

import com.sun.jna.Pointer

/**
 * A Metadata crosses the FFI as a pointer to the native object.
 */
object FfiConverterTypeMetadata {
    // Wraps a pointer whose reference the caller hands over.
    fun lift(value: Pointer): Metadata {
        return Metadata(value)
    }

    // Clones, so the callee can release the reference it is handed; a closed object's native
    // side may already be freed, so it has nothing left to clone.
    fun lower(value: Metadata): Pointer {
        if (value.callCounter.get() == 0L) {
            throw IllegalStateException("Metadata object has already been destroyed")
        }
        return value.uniffiClonePointer()
    }
}
