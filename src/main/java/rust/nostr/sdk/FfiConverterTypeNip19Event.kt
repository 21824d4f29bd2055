package rust.nostr.sdk

import com.sun.jna.Pointer

/**
 * A Nip19Event crosses the FFI as a pointer to the native object.
 */
object FfiConverterTypeNip19Event {
    // Clones, so the callee can release the reference it is handed.
    fun lower(value: Nip19Event): Pointer {
        return value.uniffiClonePointer()
    }
}
