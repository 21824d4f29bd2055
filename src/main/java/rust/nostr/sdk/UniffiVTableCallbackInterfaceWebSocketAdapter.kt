package rust.nostr.sdk

import com.sun.jna.Structure

/**
 * FieldOrder must match the native layout: the three methods in order, then the free callback.
 */
@Structure.FieldOrder("send", "recv", "closeConnection", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceWebSocketAdapter(
    @JvmField internal var `send`: UniffiCallbackInterfaceWebSocketAdapterMethod0? = null,
    @JvmField internal var `recv`: UniffiCallbackInterfaceWebSocketAdapterMethod1? = null,
    @JvmField internal var `closeConnection`: UniffiCallbackInterfaceWebSocketAdapterMethod2? = null,
    @JvmField internal var `uniffiFree`: UniffiCallbackInterfaceFree? = null,
) : Structure()
