/*
 * JNA structure that holds an Int return value and a call status, defaulting to 0 and a new
 * status.
 */
package rust.nostr.sdk

import com.sun.jna.Structure

/**
 * Order must match the native layout: returnValue first, then callStatus.
 */
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructI32(
    @JvmField internal var returnValue: Int = 0,
    @JvmField internal var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    /**
     * By-value subclass, for passing the struct by value across JNA.
     */
    internal class UniffiByValue(
        returnValue: Int = 0,
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureStructI32(returnValue,callStatus,), Structure.ByValue

   /**
    * Copies both fields; afterwards both structs refer to the same callStatus object.
    */
   internal fun uniffiSetValue(other: UniffiForeignFutureStructI32) {
        returnValue = other.returnValue
        callStatus = other.callStatus
   }

}
