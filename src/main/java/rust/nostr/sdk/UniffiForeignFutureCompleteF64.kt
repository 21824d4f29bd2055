/*
 * JNA callback taking the callback data and a by-value F64 result struct.
 */
package rust.nostr.sdk

internal interface UniffiForeignFutureCompleteF64 : com.sun.jna.Callback {
    fun callback(
        `callbackData`: Long,
        `result`: UniffiForeignFutureStructF64.UniffiByValue,
    ) 
}
