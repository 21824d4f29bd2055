/*
 * JNA structure that holds a native Pointer return value and a call status, defaulting to
 * Pointer.NULL and a new status.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import com.sun.jna.Structure

/**
 * Order must match the native layout: returnValue first, then callStatus.
 */
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructPointer(
    @JvmField internal var returnValue: Pointer = Pointer.NULL,
    @JvmField internal var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    /**
     * By-value subclass, for passing the struct by value across JNA.
     */
    internal class UniffiByValue(
        returnValue: Pointer = Pointer.NULL,
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureStructPointer(returnValue,callStatus,), Structure.ByValue

   /**
    * Copies both fields; afterwards both structs hold the same Pointer object and the same
    * callStatus object.
    */
   internal fun uniffiSetValue(other: UniffiForeignFutureStructPointer) {
        returnValue = other.returnValue
        callStatus = other.callStatus
   }

}
