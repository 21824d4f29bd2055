/*
 * Carries a future's 16-bit result across the FFI as returnValue in a Short, with the callStatus
 * telling whether the call succeeded; UniffiByValue is the by-value form.
 */
package rust.nostr.sdk

import com.sun.jna.Structure

@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructU16(
    @JvmField internal var returnValue: Short = 0.toShort(),
    @JvmField internal var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    internal class UniffiByValue(
        returnValue: Short = 0.toShort(),
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureStructU16(returnValue,callStatus,), Structure.ByValue

   /**
    * Copies both fields, so this struct takes on the other's result and status.
    */
   internal fun uniffiSetValue(other: UniffiForeignFutureStructU16) {
        returnValue = other.returnValue
        callStatus = other.callStatus
   }

}
