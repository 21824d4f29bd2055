package rust.nostr.sdk

internal interface UniffiRustFutureContinuationCallback : com.sun.jna.Callback {
    /**
     * Called by the native side once a polled future can make progress, with the data given to
     * the poll passed back.
     */
    fun callback(
        `data`: Long,
        `pollResult`: Byte,
    )
}
