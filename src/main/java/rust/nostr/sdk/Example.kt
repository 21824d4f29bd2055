package rust.nostr.sdk

/**
 * The library's example: makes a Metadata from the JSON given as the first argument (or a
 * default), prints its name, picture and pretty JSON, and closes it; then decodes the nevent
 * strings given as the second and third arguments (by default one event, the second time in upper
 * case) and prints whether they are equal.
 */
object Example {
    @JvmStatic
    fun main(args: Array<String>) {
        val json = args.getOrNull(0) ?: """{"name":"alice","picture":"https://example.com/alice.png","about":"Hello"}"""
        Metadata.fromJson(json).use { metadata ->
            println("name: ${metadata.getName()}")
            println("picture: ${metadata.getPicture()}")
            println(metadata.asPrettyJson())
        }
        val first = args.getOrNull(1)
            ?: "nevent1qqsdzrg9eur9gvpsm8f5r7vp4p5w27faacwr0e9j358xj9l4m5yyjncppamhxue69uhhyetvv9ujummwv5qs7amnwvaz7tmjv4kxz7fww3mk7q3qvdjgtp5fw84vtt9r839quxqq4zs3mxqteu8rwa4nzqpw93wmjxeqxpqqqqqqzzgr0puh5xnjsgq"
        val second = args.getOrNull(2) ?: first.uppercase()
        Nip19Event.fromBech32(first).use { a ->
            Nip19Event.fromBech32(second).use { b ->
                println("nevents equal: ${a == b}")
            }
        }
    }
}
