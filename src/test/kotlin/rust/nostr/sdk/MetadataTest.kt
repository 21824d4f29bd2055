/*
 * Checks the Metadata wrapper around native code: parsing JSON, reading fields, pretty printing,
 * equality, turning parse failures into NostrSdkException, and behaviour after close. Objects are
 * scoped with use. The last test shows that once an object is closed, any call on it throws
 * IllegalStateException, even an equality check, while a further close is ignored.
 */
package rust.nostr.sdk

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class MetadataTest {
    @Test
    fun `reads fields, prints pretty JSON and compares`() {
        Metadata.fromJson("""{"picture":"https://example.com/a.png","name":"alice","about":"hi"}""").use { alice ->
            assertEquals("alice", alice.getName())
            assertEquals("https://example.com/a.png", alice.getPicture())
            // Pretty output keeps the input key order, with picture before name, and indents by
            // two spaces.
            assertEquals(
                "{\n  \"picture\": \"https://example.com/a.png\",\n  \"name\": \"alice\",\n  \"about\": \"hi\"\n}",
                alice.asPrettyJson(),
            )
            // The same fields in another key order still compare equal.
            Metadata.fromJson("""{"name":"alice","about":"hi","picture":"https://example.com/a.png"}""").use {
                assertEquals(alice, it)
            }
            // A key absent from the JSON reads as null.
            Metadata.fromJson("""{"name":"bob"}""").use { bob ->
                assertNull(bob.getPicture())
                assertNotEquals(alice, bob)
            }
        }
    }

    @Test
    fun `bad JSON is a NostrSdkException with the native message`() {
        val error = assertThrows<NostrSdkException> { Metadata.fromJson("""{"name": """) }
        assertTrue(error.message!!.startsWith("invalid JSON"), error.message)
    }

    @Test
    fun `a call after close throws and a second close does nothing`() {
        val metadata = Metadata.fromJson("""{"name":"alice"}""")
        metadata.close()
        assertThrows<IllegalStateException> { metadata.getName() }
        metadata.close()
        assertThrows<IllegalStateException> { metadata.asPrettyJson() }
        // Comparing against a closed object throws instead of answering false.
        Metadata.fromJson("""{"name":"alice"}""").use { assertThrows<IllegalStateException> { it == metadata } }
    }
}
