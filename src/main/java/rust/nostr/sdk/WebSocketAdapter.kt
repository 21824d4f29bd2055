package rust.nostr.sdk

/**
 * A WebSocket connection written in Kotlin, which the native side calls to send a message,
 * receive one, and close the connection.
 */
interface WebSocketAdapter {
    suspend fun `send`(`msg`: String)

    // Null when there is nothing to receive.
    suspend fun `recv`(): String?

    suspend fun `closeConnection`()
}
