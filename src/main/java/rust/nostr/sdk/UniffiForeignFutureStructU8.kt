/*
 * Carries a future's 8-bit result across the FFI as returnValue in a Byte, with the callStatus
 * telling whether the call succeeded; UniffiByValue is the by-value form.
 */
package rust.nostr.sdk

import com.sun.jna.Structure

@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructU8(
    @JvmField internal var returnValue: Byte = 0.toByte(),
    @JvmField internal var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    internal class UniffiByValue(
        returnValue: Byte = 0.toByte(),
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureStructU8(returnValue,callStatus,), Structure.ByValue

   /**
    * Copies both fields, so this struct takes on the other's result and status.
    */
   internal fun uniffiSetValue(other: UniffiForeignFutureStructU8) {
        returnValue = other.returnValue
        callStatus = other.callStatus
   }

}
