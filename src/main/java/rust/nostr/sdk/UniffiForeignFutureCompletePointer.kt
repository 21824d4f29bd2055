/*
 * JNA callback taking the callback data and a by-value pointer result struct.
 */
package rust.nostr.sdk

internal interface UniffiForeignFutureCompletePointer : com.sun.jna.Callback {
    fun callback(
        `callbackData`: Long,
        `result`: UniffiForeignFutureStructPointer.UniffiByValue,
    ) 
}
