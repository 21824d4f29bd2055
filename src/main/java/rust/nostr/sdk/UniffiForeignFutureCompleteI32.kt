/*
 * JNA callback taking the callback data and a by-value I32 result struct.
 */
package rust.nostr.sdk

internal interface UniffiForeignFutureCompleteI32 : com.sun.jna.Callback {
    fun callback(
        `callbackData`: Long,
        `result`: UniffiForeignFutureStructI32.UniffiByValue,
    ) 
}
