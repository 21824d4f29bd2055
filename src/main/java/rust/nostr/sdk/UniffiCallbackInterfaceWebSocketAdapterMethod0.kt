/*
 * JNA callback type for an adapter method that takes a message buffer and reports completion
 * through a void future callback.
 */
package rust.nostr.sdk

internal interface UniffiCallbackInterfaceWebSocketAdapterMethod0 : com.sun.jna.Callback {
    @Throws(
        io.ktor.http.URLDecodeException::class,
    )    
    /**
     * Native code supplies the handle, the message, the completion callback and its data, and an
     * out struct to fill.
     */
    fun callback(
        uniffiHandle: Long,
        `msg`: RustBuffer.ByValue,
        uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
        uniffiCallbackData: Long,
        uniffiOutReturn: UniffiForeignFuture,
    ) 
}
