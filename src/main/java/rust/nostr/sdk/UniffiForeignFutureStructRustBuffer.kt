/*
 * JNA structure that nests a by-value RustBuffer return value and a call status, each defaulting
 * to a new instance.
 */
package rust.nostr.sdk

import com.sun.jna.Structure

/**
 * Order must match the native layout: the buffer first, then callStatus.
 */
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructRustBuffer(
    @JvmField internal var returnValue: RustBuffer.ByValue = RustBuffer.ByValue(),
    @JvmField internal var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    /**
     * By-value subclass, for passing the struct by value across JNA.
     */
    internal class UniffiByValue(
        returnValue: RustBuffer.ByValue = RustBuffer.ByValue(),
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureStructRustBuffer(returnValue,callStatus,), Structure.ByValue

   /**
    * Copies both fields by reference; afterwards both structs share one RustBuffer object and one
    * callStatus object.
    */
   internal fun uniffiSetValue(other: UniffiForeignFutureStructRustBuffer) {
        returnValue = other.returnValue
        callStatus = other.callStatus
   }

}
