/*
 * Exercises the callback table that lets native code call a Kotlin WebSocketAdapter. The test
 * lowers an adapter to a handle and invokes table entries by index, passing that handle, a
 * callback datum of zero and a completion callback. It reads each result from a queue that the
 * callback fills. Entry 0 sends, 1 receives, 2 closes and 3 releases the handle. Each started call
 * yields a future that is freed through its own free pointer, and freeing it cancels a call that
 * is still running.
 */
package rust.nostr.sdk

import com.sun.jna.Function
import com.sun.jna.Native
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

// Plays the native side: calls the registered table through its function pointers.
class WebSocketAdapterTest {
    private class Adapter : WebSocketAdapter {
        val sent = LinkedBlockingQueue<String>()
        /**
         * Receives return hello, then null, and after that suspend.
         */
        val incoming = ArrayDeque(listOf("hello", null))
        val started = CompletableDeferred<Unit>()
        val cancelled = CompletableDeferred<Unit>()

        override suspend fun send(msg: String) = sent.put(msg)

        /**
         * Once the queue is empty, this signals started and suspends until cancelled, then signals
         * cancelled on the way out.
         */
        override suspend fun recv(): String? {
            if (incoming.isNotEmpty()) return incoming.removeFirst()
            started.complete(Unit)
            try {
                awaitCancellation()
            } finally {
                cancelled.complete(Unit)
            }
        }

        override suspend fun closeConnection() {
            // Before any send this is an unexpected exception, and after one it is an SDK error,
            // so both error codes can be reached.
            throw if (sent.isEmpty()) IllegalStateException("not open") else NostrSdkException("already closed")
        }
    }

    // Each completion as (status code, value or error message), read while its struct is valid.
    private val completions = LinkedBlockingQueue<Pair<Byte, Any?>>()

    private fun completion(status: UniffiRustCallStatus, value: () -> Any?) = completions.put(
        status.code to when (status.code) {
            UniffiRustCallStatus.UNIFFI_CALL_SUCCESS -> value()
            // Code 1 carries a serialized NostrSdkException, and any other failure carries a plain
            // string.
            UniffiRustCallStatus.UNIFFI_CALL_ERROR -> NostrSdkException.lift(status.error_buf).message
            else -> FfiConverterString.lift(status.error_buf)
        },
    )

    private val completeVoid = object : UniffiForeignFutureCompleteVoid {
        override fun callback(callbackData: Long, result: UniffiForeignFutureStructVoid.UniffiByValue) =
            completion(result.callStatus) { Unit }
    }
    private val completeRustBuffer = object : UniffiForeignFutureCompleteRustBuffer {
        override fun callback(callbackData: Long, result: UniffiForeignFutureStructRustBuffer.UniffiByValue) =
            completion(result.callStatus) { FfiConverterOptionalString.lift(result.returnValue) }
    }

    private fun tableEntry(index: Int): Function {
        // Reading UniffiLib.INSTANCE first forces its initialization before the table is read. The
        // table holds one pointer per slot.
        val table = UniffiLib.INSTANCE.let { uniffiCallbackInterfaceWebSocketAdapter.vtable }
        return Function.getFunction(table.pointer.getPointer(index.toLong() * Native.POINTER_SIZE))
    }

    private fun start(index: Int, vararg args: Any): UniffiForeignFuture {
        val future = UniffiForeignFuture()
        // The call receives the given arguments, a callback datum of 0 and the future to fill in.
        tableEntry(index).invoke(Void.TYPE, arrayOf(*args, 0L, future))
        return future
    }

    // Frees the future through its own free callback.
    private fun free(future: UniffiForeignFuture) =
        Function.getFunction(future.pointer.getPointer(8)).invoke(Void.TYPE, arrayOf(future.handle))

    // Calls a table entry, waits for its completion, then frees its future.
    private fun call(index: Int, vararg args: Any): Pair<Byte, Any?>? {
        val future = start(index, *args)
        // Poll returns null after five seconds without a completion, and the future is freed in
        // either case.
        return completions.poll(5, TimeUnit.SECONDS).also { free(future) }
    }

    @Test
    fun `native code sends, receives and closes through the adapter`() {
        val adapter = Adapter()
        val handle = FfiConverterTypeWebSocketAdapter.lower(adapter)
        assertEquals(0.toByte() to "hello", call(1, handle, completeRustBuffer))
        assertEquals(0.toByte() to null, call(1, handle, completeRustBuffer))
        // The IllegalStateException comes back as code 2, carrying its class name and message.
        assertEquals(2.toByte() to "java.lang.IllegalStateException: not open", call(2, handle, completeVoid))
        assertEquals(0.toByte() to Unit, call(0, handle, FfiConverterString.lower("hi there"), completeVoid))
        assertEquals("hi there", adapter.sent.peek())
        // A send has now happened, so the NostrSdkException comes back as code 1 with its message.
        assertEquals(1.toByte() to "already closed", call(2, handle, completeVoid))
        tableEntry(3).invoke(Void.TYPE, arrayOf(handle))
        // Entry 3 released the handle, so lifting it again fails.
        assertThrows<InternalException> { FfiConverterTypeWebSocketAdapter.lift(handle) }
    }

    @Test
    fun `freeing a future cancels the call still running`() {
        val adapter = Adapter().apply { incoming.clear() }
        val future = start(1, FfiConverterTypeWebSocketAdapter.lower(adapter), completeRustBuffer)
        runBlocking {
            // Waiting for started makes sure that free reaches a call that is still suspended.
            withTimeout(5000) { adapter.started.await() }
            free(future)
            withTimeout(5000) { adapter.cancelled.await() }
        }
    }
}
