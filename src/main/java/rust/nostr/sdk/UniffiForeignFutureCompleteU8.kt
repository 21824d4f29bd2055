/*
 * JNA callback taking the callback data and a by-value U8 result struct.
 */
package rust.nostr.sdk

internal interface UniffiForeignFutureCompleteU8 : com.sun.jna.Callback {
    fun callback(
        `callbackData`: Long,
        `result`: UniffiForeignFutureStructU8.UniffiByValue,
    ) 
}
