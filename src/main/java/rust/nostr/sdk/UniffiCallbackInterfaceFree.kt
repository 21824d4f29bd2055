package rust.nostr.sdk

internal interface UniffiCallbackInterfaceFree : com.sun.jna.Callback {
    /**
     * Called once the native side drops the callback object behind handle.
     */
    fun callback(
        `handle`: Long,
    )
}
