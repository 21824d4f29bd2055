/*
 * JNA callback taking the callback data and a by-value U64 result struct.
 */
package rust.nostr.sdk

internal interface UniffiForeignFutureCompleteU64 : com.sun.jna.Callback {
    fun callback(
        `callbackData`: Long,
        `result`: UniffiForeignFutureStructU64.UniffiByValue,
    ) 
}
