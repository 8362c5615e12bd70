/*
 * Sets the rules for moving a value of one Kotlin type into and out of the native library. lift
 * and lower handle a value passed directly as FfiType; read, write and allocationSize handle the
 * same value as bytes at the current position of a ByteBuffer. The two default methods join these
 * to send or receive a whole value in a RustBuffer of its own, and they handle freeing that
 * buffer.
 */
package uniffi.opensy_wallet

import java.nio.ByteBuffer

/**
 * Moves values of KotlinType across the boundary as FfiType, or inside a RustBuffer through
 * read/write.
 */
public interface FfiConverter<KotlinType, FfiType> {
    fun lift(value: FfiType): KotlinType

    fun lower(value: KotlinType): FfiType

    fun read(buf: ByteBuffer): KotlinType

    fun allocationSize(value: KotlinType): ULong

    fun write(value: KotlinType, buf: ByteBuffer)

    fun lowerIntoRustBuffer(value: KotlinType): RustBuffer.ByValue {
        // allocationSize may overstate the need, so the buffer can be larger than what write
        // fills.
        val rbuf = RustBuffer.alloc(allocationSize(value))
        try {
            val bbuf = rbuf.asByteBuffer()!!
            write(value, bbuf)
            // Native code reads only len bytes, so len is set to the write position; for a string
            // counted at 4 + 3 × length, only 4 plus its real UTF-8 size is reported.
            rbuf.writeField("len", bbuf.position().toLong())
            return rbuf
        } catch (e: Throwable) {
            // The buffer is freed here only on failure; on success the returned buffer passes to
            // the caller.
            RustBuffer.free(rbuf)
            throw e
        }
    }

    fun liftFromRustBuffer(rbuf: RustBuffer.ByValue): KotlinType {
        val byteBuf = rbuf.asByteBuffer()!!
        try {
            val item = read(byteBuf)
            // A leftover byte means the reader and writer disagree on the layout; finally frees
            // the buffer whether or not this throws.
            if (byteBuf.hasRemaining()) {
                throw RuntimeException("junk remaining in buffer after lifting, something is very wrong!!")
            }
            return item
        } finally {
            RustBuffer.free(rbuf)
        }
    }
}
