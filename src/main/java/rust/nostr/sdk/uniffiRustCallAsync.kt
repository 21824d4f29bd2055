/*
 * Suspends the calling coroutine across each poll of a native future, keeping its continuation in
 * a handle map that the continuation callback removes and resumes; getNip05Profile is one caller.
 */
package rust.nostr.sdk

import kotlinx.coroutines.suspendCancellableCoroutine

// Drives a native future: polls it until it is ready, completes it for its value or error, and
// always frees it.
internal suspend fun <T, F, E : kotlin.Exception> uniffiRustCallAsync(
    rustFuture: Long,
    pollFunc: (Long, UniffiRustFutureContinuationCallback, Long) -> Unit,
    completeFunc: (Long, UniffiRustCallStatus) -> F,
    freeFunc: (Long) -> Unit,
    liftFunc: (F) -> T,
    errorHandler: UniffiRustCallStatusErrorHandler<E>,
): T {
    try {
        do {
            // A fresh handle is inserted for every poll, since the callback removes it when it
            // resumes.
            val pollResult = suspendCancellableCoroutine<Byte> { continuation ->
                pollFunc(
                    rustFuture,
                    uniffiRustFutureContinuationCallbackImpl,
                    uniffiRustFutureContinuationCallbackImpl.continuations.insert(continuation),
                )
            }
        } while (pollResult != uniffiRustFutureContinuationCallbackImpl.UNIFFI_RUST_FUTURE_POLL_READY)

        return liftFunc(
            uniffiRustCallWithError(errorHandler) { status -> completeFunc(rustFuture, status) },
        )
    } finally {
        // Runs also when a poll is cancelled or completion throws, so the native future is freed
        // exactly once.
        freeFunc(rustFuture)
    }
}
