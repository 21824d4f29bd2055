/*
 * Drives uniffiRustCall with a callback that sets an unexpected-error status, and checks that it
 * throws InternalException with the message from the error buffer.
 */
package rust.nostr.sdk

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class RustCallTest {
    @Test
    fun `an unexpected error status throws with its message, or a default one`() {
        val withMessage = assertThrows<InternalException> {
            uniffiRustCall { status ->
                status.code = UniffiRustCallStatus.UNIFFI_CALL_UNEXPECTED_ERROR
                // The message travels as a lowered string in the error buffer.
                status.error_buf = FfiConverterString.lower("it broke")
            }
        }
        assertEquals("it broke", withMessage.message)
        val empty = assertThrows<InternalException> {
            // With no buffer set, the default message is used.
            uniffiRustCall { status -> status.code = UniffiRustCallStatus.UNIFFI_CALL_UNEXPECTED_ERROR }
        }
        assertEquals("Rust panic", empty.message)
    }
}
