/*
 * Carries a future's 32-bit result across the FFI as returnValue in an Int, with the callStatus
 * telling whether the call succeeded; UniffiByValue is the by-value form.
 */
package rust.nostr.sdk

import com.sun.jna.Structure

@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructU32(
    @JvmField internal var returnValue: Int = 0,
    @JvmField internal var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    internal class UniffiByValue(
        returnValue: Int = 0,
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureStructU32(returnValue,callStatus,), Structure.ByValue

   /**
    * Copies both fields, so this struct takes on the other's result and status.
    */
   internal fun uniffiSetValue(other: UniffiForeignFutureStructU32) {
        returnValue = other.returnValue
        callStatus = other.callStatus
   }

}
