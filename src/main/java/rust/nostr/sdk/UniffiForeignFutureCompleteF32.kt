/*
 * JNA callback taking the callback data and a by-value F32 result struct.
 */
package rust.nostr.sdk

internal interface UniffiForeignFutureCompleteF32 : com.sun.jna.Callback {
    fun callback(
        `callbackData`: Long,
        `result`: UniffiForeignFutureStructF32.UniffiByValue,
    ) 
}
