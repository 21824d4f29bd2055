/*
 * JNA callback taking the callback data and a by-value U16 result struct.
 */
package rust.nostr.sdk

internal interface UniffiForeignFutureCompleteU16 : com.sun.jna.Callback {
    fun callback(
        `callbackData`: Long,
        `result`: UniffiForeignFutureStructU16.UniffiByValue,
    ) 
}
