/*
 * Runs getNip05Profile against a local HTTP server that stands in for a domain's well-known
 * nostr.json. The handler records each request URI and always answers with one name, bob, mapped
 * to a key and a relay list, so a lookup of any other name finds nothing. Each test gets a fresh
 * server, which is stopped after it.
 */
package rust.nostr.sdk

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

// The build sets NIP05_SCHEME=http, so lookups reach this server on localhost.
class Nip05ProfileTest {
    private val requests = mutableListOf<String>()
    private val key = "b0635d6a9851d3aed0cd6c495b282167acf761729078d975fc341b22650b07b9"
    /**
     * Port 0 lets the system pick a free loopback port, which is read back for the domain.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/.well-known/nostr.json") { exchange ->
            requests.add(exchange.requestURI.toString())
            val body = """{"names":{"bob":"$key"},"relays":{"$key":["wss://relay.example.com"]}}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private val domain = "localhost:${server.address.port}"

    @AfterEach
    fun stop() = server.stop(0)

    @Test
    fun `looks a known name up`() {
        val profile = runBlocking { getNip05Profile("bob@$domain") }
        profile.close()
        // The lookup must make exactly one request, with the local part passed as the name query.
        assertEquals(listOf("/.well-known/nostr.json?name=bob"), requests)
    }

    @Test
    fun `an unknown name or a malformed identifier is a NostrSdkException`() {
        val unknown = assertThrows<NostrSdkException> { runBlocking { getNip05Profile("carol@$domain") } }
        assertTrue(unknown.message!!.contains("not found"), unknown.message)
        // An identifier without an at sign fails too.
        assertThrows<NostrSdkException> { runBlocking { getNip05Profile("bob") } }
    }
}
