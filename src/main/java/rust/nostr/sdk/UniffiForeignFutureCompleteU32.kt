/*
 * JNA callback taking the callback data and a by-value U32 result struct.
 */
package rust.nostr.sdk

internal interface UniffiForeignFutureCompleteU32 : com.sun.jna.Callback {
    fun callback(
        `callbackData`: Long,
        `result`: UniffiForeignFutureStructU32.UniffiByValue,
    ) 
}
