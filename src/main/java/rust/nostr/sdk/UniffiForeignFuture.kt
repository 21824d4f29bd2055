/*
 * JNA structure that pairs a handle with an optional free callback, laid out as a C struct in the
 * declared field order.
 */
package rust.nostr.sdk

import com.sun.jna.Structure

@Structure.FieldOrder("handle", "free")
internal open class UniffiForeignFuture(
    @JvmField internal var handle: Long = 0.toLong(),
    @JvmField internal var `free`: UniffiForeignFutureFree? = null,
) : Structure() {
    /**
     * By-value variant, for passing the struct by value instead of by pointer.
     */
    internal class UniffiByValue(
        handle: Long = 0.toLong(),
        `free`: UniffiForeignFutureFree? = null,
    ): UniffiForeignFuture(handle,`free`,), Structure.ByValue

   /**
    * Copies both fields from another instance into this one in place.
    */
   internal fun uniffiSetValue(other: UniffiForeignFuture) {
        handle = other.handle
        `free` = other.`free`
   }

}
