package rust.nostr.sdk

/**
 * A WebSocketAdapter crosses the FFI as a handle into a map of the adapters handed out, which
 * the native side drops through the table's free callback.
 */
object FfiConverterTypeWebSocketAdapter {
    internal val handleMap = UniffiHandleMap<WebSocketAdapter>()

    fun lower(value: WebSocketAdapter): Long {
        return handleMap.insert(value)
    }

    fun lift(value: Long): WebSocketAdapter {
        return handleMap.get(value)
    }
}
