package rust.nostr.sdk

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

// Resumes the coroutine that is waiting on a poll, found by the handle given with that poll.
internal object uniffiRustFutureContinuationCallbackImpl : UniffiRustFutureContinuationCallback {
    internal const val UNIFFI_RUST_FUTURE_POLL_READY = 0.toByte()

    internal val continuations = UniffiHandleMap<CancellableContinuation<Byte>>()

    override fun callback(data: Long, pollResult: Byte) {
        continuations.remove(data).resume(pollResult)
    }
}
