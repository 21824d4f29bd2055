/*
 * JNA callback taking the callback data and a by-value I8 result struct.
 */
package rust.nostr.sdk

internal interface UniffiForeignFutureCompleteI8 : com.sun.jna.Callback {
    fun callback(
        `callbackData`: Long,
        `result`: UniffiForeignFutureStructI8.UniffiByValue,
    ) 
}
