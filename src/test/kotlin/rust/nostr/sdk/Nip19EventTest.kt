/*
 * Checks that Nip19Event decodes bech32 strings. Two decodes of one string are equal and hash
 * alike, and a different event is unequal. Malformed input raises NostrSdkException with a message
 * that ends with the reason. As with the other native-backed objects, comparing with a closed one
 * throws IllegalStateException.
 */
package rust.nostr.sdk

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class Nip19EventTest {
    // One event with two relays, an author, kind 1 and a record of an unknown type.
    private val event = "nevent1qqsdzrg9eur9gvpsm8f5r7vp4p5w27faacwr0e9j358xj9l4m5yyjncppamhxue69uhhyetvv9ujummwv5qs7amnwvaz7tmjv4kxz7fww3mk7q3qvdjgtp5fw84vtt9r839quxqq4zs3mxqteu8rwa4nzqpw93wmjxeqxpqqqqqqzzgr0puh5xnjsgq"

    @Test
    fun `decodes, compares and hashes`() {
        val a = Nip19Event.fromBech32(event)
        val b = Nip19Event.fromBech32(event)
        assertEquals(a, b)
        assertEquals(a.hashCode(), b.hashCode())
        // Equal hashes plus equality leave a single entry in the set.
        assertEquals(1, hashSetOf(a, b).size)
        Nip19Event.fromBech32("nevent1qqspq0tppwejlsfdhmeywml37mmr3f8cng6t4rmhy9fvt0tk5l0yhxcppamhxue69uhhyetvv9ujummwv5mrl5pq").use {
            assertNotEquals(a, it)
        }
        a.close()
        assertThrows<IllegalStateException> { b == a }
        b.close()
    }

    @Test
    fun `malformed strings are a NostrSdkException`() {
        val malformed = mapOf(
            event.dropLast(1) + "p" to "bad checksum",
            "note16yxstncx2scrpkwng8ucr2rgu4unmmsuxljt9rgwdytlthggf98sruvw8l" to "wrong prefix",
            "nevent1qy8hwumn8ghj7un9d3shjtn0dejskuxryz" to "no event id",
        )
        for ((bech32, reason) in malformed) {
            val error = assertThrows<NostrSdkException> { Nip19Event.fromBech32(bech32) }
            // Only the end of the message is checked, so any prefix the native side adds is
            // allowed.
            assertTrue(error.message!!.endsWith(reason), error.message)
        }
    }
}
