/*
 * JNA callback type of UniffiForeignFuture's free field, taking a single handle.
 */
package rust.nostr.sdk

internal interface UniffiForeignFutureFree : com.sun.jna.Callback {
    @Throws(
        io.ktor.http.URLDecodeException::class,
    )    
    fun callback(
        `handle`: Long,
    ) 
}
