/*
 * Mirrors the native buffer struct through JNA and provides allocation, freeing and a ByteBuffer
 * view of its contents.
 */
package uniffi.opensy_wallet

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A byte buffer owned by the native side. Field order fixes the native layout.
 */
@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    @JvmField var capacity: Long = 0
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    /**
     * ByValue lets JNA pass and return the struct itself rather than a pointer to it, as the
     * native alloc and free functions declare.
     */
    class ByValue : RustBuffer(), Structure.ByValue

    companion object {
        internal fun alloc(size: ULong = 0UL) = uniffiRustCall() { status ->
            UniffiLib.ffi_opensy_wallet_core_rustbuffer_alloc(size.toLong(), status)
        }.also {
            // A null data pointer would make asByteBuffer return null, and callers unwrap that
            // with !!; failing here reports the requested size instead.
            if (it.data == null) {
                throw RuntimeException("RustBuffer.alloc() returned null data pointer (size=${size})")
            }
        }

        internal fun free(buf: RustBuffer.ByValue) = uniffiRustCall() { status ->
            UniffiLib.ffi_opensy_wallet_core_rustbuffer_free(buf, status)
        }
    }

    /**
     * The view spans len bytes, not capacity, and is set big-endian so multi-byte values use one
     * order on both sides. It reads native memory directly, so it is valid only until the buffer
     * is freed.
     */
    fun asByteBuffer(): ByteBuffer? = data?.getByteBuffer(0, len)?.also { it.order(ByteOrder.BIG_ENDIAN) }
}
