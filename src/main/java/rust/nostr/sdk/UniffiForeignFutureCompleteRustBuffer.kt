/*
 * JNA callback taking the callback data and a by-value RustBuffer result struct.
 */
package rust.nostr.sdk

internal interface UniffiForeignFutureCompleteRustBuffer : com.sun.jna.Callback {
    fun callback(
        `callbackData`: Long,
        `result`: UniffiForeignFutureStructRustBuffer.UniffiByValue,
    ) 
}
