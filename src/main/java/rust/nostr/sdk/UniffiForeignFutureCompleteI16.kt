/*
 * JNA callback taking the callback data and a by-value I16 result struct.
 */
package rust.nostr.sdk

internal interface UniffiForeignFutureCompleteI16 : com.sun.jna.Callback {
    fun callback(
        `callbackData`: Long,
        `result`: UniffiForeignFutureStructI16.UniffiByValue,
    ) 
}
