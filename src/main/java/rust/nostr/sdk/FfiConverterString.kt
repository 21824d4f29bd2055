package rust.nostr.sdk

import java.nio.ByteBuffer

/**
 * A string on its own crosses as its UTF-8 bytes; inside another buffer it is prefixed with its
 * length as a big-endian i32.
 */
object FfiConverterString {
    // Takes ownership of the buffer and frees it once read.
    fun lift(value: RustBuffer.ByValue): String {
        try {
            val byteArr = ByteArray(value.len.toInt())
            value.asByteBuffer()?.get(byteArr)
            return byteArr.toString(Charsets.UTF_8)
        } finally {
            RustBuffer.free(value)
        }
    }

    fun read(buf: ByteBuffer): String {
        val len = buf.getInt()
        val byteArr = ByteArray(len)
        buf.get(byteArr)
        return byteArr.toString(Charsets.UTF_8)
    }

    // The native side takes ownership of the returned buffer.
    fun lower(value: String): RustBuffer.ByValue {
        val byteArr = value.toByteArray(Charsets.UTF_8)
        val rbuf = RustBuffer.alloc(byteArr.size.toLong())
        rbuf.asByteBuffer()!!.put(byteArr)
        return rbuf
    }
}
