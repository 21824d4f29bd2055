package rust.nostr.sdk

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// The calls native code makes into a Kotlin WebSocketAdapter, gathered in the table that is
// registered when the library loads.
internal object uniffiCallbackInterfaceWebSocketAdapter {
    // The calls handed to native code as futures, by the handle each future carries.
    internal val jobs = UniffiHandleMap<Job>()

    internal object `send` : UniffiCallbackInterfaceWebSocketAdapterMethod0 {
        override fun callback(
            uniffiHandle: Long,
            `msg`: RustBuffer.ByValue,
            uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
            uniffiCallbackData: Long,
            uniffiOutReturn: UniffiForeignFuture,
        ) {
            val uniffiObj = FfiConverterTypeWebSocketAdapter.lift(uniffiHandle)
            // Lifted now: the buffer is only the caller's for the length of this call.
            val message = FfiConverterString.lift(`msg`)
            uniffiOutReturn.uniffiSetValue(
                uniffiTraitInterfaceCallAsync(
                    { uniffiObj.`send`(message) },
                    { uniffiFutureCallback.callback(uniffiCallbackData, UniffiForeignFutureStructVoid.UniffiByValue()) },
                    { status -> uniffiFutureCallback.callback(uniffiCallbackData, UniffiForeignFutureStructVoid.UniffiByValue(status)) },
                ),
            )
        }
    }

    internal object `recv` : UniffiCallbackInterfaceWebSocketAdapterMethod1 {
        override fun callback(
            uniffiHandle: Long,
            uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer,
            uniffiCallbackData: Long,
            uniffiOutReturn: UniffiForeignFuture,
        ) {
            val uniffiObj = FfiConverterTypeWebSocketAdapter.lift(uniffiHandle)
            uniffiOutReturn.uniffiSetValue(
                uniffiTraitInterfaceCallAsync(
                    { uniffiObj.`recv`() },
                    { value ->
                        uniffiFutureCallback.callback(
                            uniffiCallbackData,
                            UniffiForeignFutureStructRustBuffer.UniffiByValue(FfiConverterOptionalString.lower(value)),
                        )
                    },
                    { status ->
                        uniffiFutureCallback.callback(
                            uniffiCallbackData,
                            UniffiForeignFutureStructRustBuffer.UniffiByValue(RustBuffer.ByValue(), status),
                        )
                    },
                ),
            )
        }
    }

    internal object `closeConnection` : UniffiCallbackInterfaceWebSocketAdapterMethod2 {
        override fun callback(
            uniffiHandle: Long,
            uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
            uniffiCallbackData: Long,
            uniffiOutReturn: UniffiForeignFuture,
        ) {
            val uniffiObj = FfiConverterTypeWebSocketAdapter.lift(uniffiHandle)
            uniffiOutReturn.uniffiSetValue(
                uniffiTraitInterfaceCallAsync(
                    { uniffiObj.`closeConnection`() },
                    { uniffiFutureCallback.callback(uniffiCallbackData, UniffiForeignFutureStructVoid.UniffiByValue()) },
                    { status -> uniffiFutureCallback.callback(uniffiCallbackData, UniffiForeignFutureStructVoid.UniffiByValue(status)) },
                ),
            )
        }
    }

    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeWebSocketAdapter.handleMap.remove(handle)
        }
    }

    // Native code frees each future once it no longer waits on it; a call still running is
    // cancelled.
    internal object uniffiForeignFutureFree : UniffiForeignFutureFree {
        override fun callback(`handle`: Long) {
            jobs.remove(handle).cancel()
        }
    }

    internal val vtable = UniffiVTableCallbackInterfaceWebSocketAdapter(`send`, `recv`, `closeConnection`, uniffiFree)

    internal fun register(lib: UniffiLib) {
        lib.uniffi_nostr_sdk_ffi_fn_init_callback_vtable_websocketadapter(vtable)
    }

    // Runs makeCall as a coroutine and reports its value, or its exception as a call status: a
    // NostrSdkException as the serialized error, any other as an unexpected error with its message.
    @OptIn(DelicateCoroutinesApi::class)
    private fun <T> uniffiTraitInterfaceCallAsync(
        makeCall: suspend () -> T,
        handleSuccess: (T) -> Unit,
        handleError: (UniffiRustCallStatus.ByValue) -> Unit,
    ): UniffiForeignFuture {
        val job = GlobalScope.launch {
            try {
                handleSuccess(makeCall())
            } catch (e: NostrSdkException) {
                handleError(UniffiRustCallStatus.create(UniffiRustCallStatus.UNIFFI_CALL_ERROR, NostrSdkException.lower(e)))
            } catch (e: Exception) {
                handleError(UniffiRustCallStatus.create(UniffiRustCallStatus.UNIFFI_CALL_UNEXPECTED_ERROR, FfiConverterString.lower(e.toString())))
            }
        }
        return UniffiForeignFuture(jobs.insert(job), uniffiForeignFutureFree)
    }
}
