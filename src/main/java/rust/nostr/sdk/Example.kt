package rust.nostr.sdk

/**
 * The library's example: makes a Metadata from the JSON given as the first argument (or a
 * default), prints its name, picture and pretty JSON, and closes it.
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
    }
}
