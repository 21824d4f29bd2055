/*
 * Carries a future's 64-bit result across the FFI as returnValue in a Long, with the callStatus
 * telling whether the call succeeded; UniffiByValue is the by-value form.
 */
package rust.nostr.sdk

import com.sun.jna.Structure

@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructU64(
    @JvmField internal var returnValue: Long = 0.toLong(),
    @JvmField internal var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    internal class UniffiByValue(
        returnValue: Long = 0.toLong(),
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureStructU64(returnValue,callStatus,), Structure.ByValue

   /**
    * Copies both fields, so this struct takes on the other's result and status.
    */
   internal fun uniffiSetValue(other: UniffiForeignFutureStructU64) {
        returnValue = other.returnValue
        callStatus = other.callStatus
   }

}
