/*
 * JNA structure that holds a Float return value and a call status, defaulting to 0.0f and a new
 * status.
 */
package rust.nostr.sdk

import com.sun.jna.Structure

/**
 * Order must match the native layout: returnValue first, then callStatus.
 */
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructF32(
    @JvmField internal var returnValue: Float = 0.0f,
    @JvmField internal var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    /**
     * By-value subclass, for passing the struct by value across JNA.
     */
    internal class UniffiByValue(
        returnValue: Float = 0.0f,
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureStructF32(returnValue,callStatus,), Structure.ByValue

   /**
    * Copies both fields; afterwards both structs refer to the same callStatus object.
    */
   internal fun uniffiSetValue(other: UniffiForeignFutureStructF32) {
        returnValue = other.returnValue
        callStatus = other.callStatus
   }

}
