package rust.nostr.sdk

/**
 * Runs a wrapper's clean-up task once: when clean() is called, or after the wrapper becomes
 * unreachable, whichever comes first.
 */
class UniffiCleaner {
    fun interface Cleanable {
        fun clean()
    }

    private val cleaner = java.lang.ref.Cleaner.create()

    fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable {
        return UniffiCleaner.Cleanable(cleaner.register(value, cleanUpTask)::clean)
    }
}
