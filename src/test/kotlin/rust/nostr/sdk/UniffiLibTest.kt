/*
 * Loads the native library through JNA and runs the contract version and checksum checks on it. It
 * then runs them on proxies that alter a single return value. Each check must throw
 * RuntimeException when one value is off by one.
 */
package rust.nostr.sdk

import com.sun.jna.Native
import java.lang.reflect.Proxy
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class UniffiLibTest {
    private val real = Native.load("nostr_sdk_ffi", IntegrityCheckingUniffiLib::class.java)

    // The real library, but for one function, which answers one more than it does.
    private fun libWithOneWrong(name: String): IntegrityCheckingUniffiLib {
        // Every call is forwarded to the real library, and only the named one is changed, either
        // as a short or as an int.
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IntegrityCheckingUniffiLib::class.java)) { _, method, _ ->
            val value = method.invoke(real)
            when {
                method.name != name -> value
                value is Short -> (value + 1).toShort()
                else -> (value as Int) + 1
            }
        } as IntegrityCheckingUniffiLib
    }

    @Test
    fun `the library loads and a matching one passes the checks`() {
        // A real call first shows that the library works before the checks run.
        assertEquals("alice", Metadata.fromJson("""{"name":"alice"}""").use { it.getName() })
        UniffiLib.uniffiCheckContractApiVersion(real)
        UniffiLib.uniffiCheckApiChecksums(real)
    }

    @Test
    fun `a wrong contract version or checksum is refused`() {
        assertThrows<RuntimeException> {
            UniffiLib.uniffiCheckContractApiVersion(libWithOneWrong("ffi_nostr_sdk_ffi_uniffi_contract_version"))
        }
        assertThrows<RuntimeException> {
            UniffiLib.uniffiCheckApiChecksums(libWithOneWrong("uniffi_nostr_sdk_ffi_checksum_method_metadata_get_picture"))
        }
    }
}
