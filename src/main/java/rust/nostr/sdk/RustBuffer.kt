package rust.nostr.sdk

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Bytes owned by the native side. FieldOrder must match the native layout: capacity, len, data.
 */
@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    @JvmField var capacity: Long = 0
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    class ByValue : RustBuffer(), Structure.ByValue

    companion object {
        // Only the native side allocates and frees, so both ends agree on the allocator.
        internal fun alloc(size: Long = 0): RustBuffer.ByValue {
            return uniffiRustCall() { _status ->
                UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rustbuffer_alloc(size, _status)
            }.also {
                if (it.data == null) {
                    throw RuntimeException("RustBuffer.alloc() returned null data pointer (size=$size)")
                }
            }
        }

        internal fun free(buf: RustBuffer.ByValue) = uniffiRustCall() { _status ->
            UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rustbuffer_free(buf, _status)
        }
    }

    /**
     * Reads the buffer in place, big-endian as the wire format wants; null for an empty buffer.
     */
    fun asByteBuffer(): ByteBuffer? {
        return data?.getByteBuffer(0, len)?.also { it.order(ByteOrder.BIG_ENDIAN) }
    }
}
