/*
 * JNA callback type for an adapter method that takes only a handle and completes through the void
 * callback, with no return value.
 */
package rust.nostr.sdk

internal interface UniffiCallbackInterfaceWebSocketAdapterMethod2 : com.sun.jna.Callback {
    @Throws(
        io.ktor.http.URLDecodeException::class,
    )    
    fun callback(
        uniffiHandle: Long,
        uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
        uniffiCallbackData: Long,
        uniffiOutReturn: UniffiForeignFuture,
    ) 
}
