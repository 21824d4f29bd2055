/*
 * JNA structure that holds a Double return value and a call status, defaulting to 0.0 and a new
 * status.
 */
package rust.nostr.sdk

import com.sun.jna.Structure

/**
 * Order must match the native layout: returnValue first, then callStatus.
 */
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructF64(
    @JvmField internal var returnValue: Double = 0.0,
    @JvmField internal var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    /**
     * By-value subclass, for passing the struct by value across JNA.
     */
    internal class UniffiByValue(
        returnValue: Double = 0.0,
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureStructF64(returnValue,callStatus,), Structure.ByValue

   /**
    * Copies both fields; afterwards both structs refer to the same callStatus object.
    */
   internal fun uniffiSetValue(other: UniffiForeignFutureStructF64) {
        returnValue = other.returnValue
        callStatus = other.callStatus
   }

}
