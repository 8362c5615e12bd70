package uniffi.opensy_wallet

import com.sun.jna.Pointer

import java.nio.ByteBuffer

@Suppress("ktlint:standard:filename")
public object FfiConverterTypeWalletHandle : FfiConverter<WalletHandle, Pointer> {
    /**
     * Each lowering passes the result of uniffiClonePointer, not the stored pointer itself.
     */
    override fun lower(value: WalletHandle): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): WalletHandle = WalletHandle(value)

    override fun read(buf: ByteBuffer): WalletHandle {
        // The Rust code always writes pointers as 8 bytes, and will
        // fail to compile if they don't fit.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * This matches the 8-byte long that read() and write() use for the pointer.
     */
    override fun allocationSize(value: WalletHandle) = 8UL

    override fun write(
        value: WalletHandle,
        buf: ByteBuffer,
    ) {
        // The Rust code always expects pointers written as 8 bytes,
        // and will fail to compile if they don't fit.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
