/*
 * JNA callback taking the callback data and a by-value I64 result struct.
 */
package rust.nostr.sdk

internal interface UniffiForeignFutureCompleteI64 : com.sun.jna.Callback {
    fun callback(
        `callbackData`: Long,
        `result`: UniffiForeignFutureStructI64.UniffiByValue,
    ) 
}
