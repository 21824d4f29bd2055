package rust.nostr.sdk

import com.sun.jna.Structure

/**
 * FieldOrder must match the native layout; a call with no value carries its callStatus alone.
 */
@Structure.FieldOrder("callStatus")
internal open class UniffiForeignFutureStructVoid(
    @JvmField internal var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    internal class UniffiByValue(
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureStructVoid(callStatus,), Structure.ByValue

   /**
    * Copies in place; callStatus is shared by reference, not duplicated.
    */
   internal fun uniffiSetValue(other: UniffiForeignFutureStructVoid) {
        callStatus = other.callStatus
   }

}
