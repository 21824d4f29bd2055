/*
 * JNA callback type for an adapter method that takes only a handle and returns a RustBuffer
 * through the completion callback.
 */
package rust.nostr.sdk

internal interface UniffiCallbackInterfaceWebSocketAdapterMethod1 : com.sun.jna.Callback {
    @Throws(
        io.ktor.http.URLDecodeException::class,
    )    
    fun callback(
        uniffiHandle: Long,
        uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer,
        uniffiCallbackData: Long,
        uniffiOutReturn: UniffiForeignFuture,
    ) 
}
