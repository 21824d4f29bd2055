/*
 * JNA callback taking the callback data and a by-value void result struct.
 */
package rust.nostr.sdk

internal interface UniffiForeignFutureCompleteVoid : com.sun.jna.Callback {
    fun callback(
        `callbackData`: Long,
        `result`: UniffiForeignFutureStructVoid.UniffiByValue,
    ) 
}
