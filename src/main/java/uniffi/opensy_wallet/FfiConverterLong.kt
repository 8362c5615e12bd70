/*
 * Passes a Long through unchanged when sent directly, and as eight bytes in the buffer's byte
 * order when inside a RustBuffer.
 */
package uniffi.opensy_wallet

import java.nio.ByteBuffer

@Suppress("ktlint:standard:filename")
public object FfiConverterLong : FfiConverter<Long, Long> {
    override fun lift(value: Long): Long = value

    override fun read(buf: ByteBuffer): Long = buf.getLong()

    override fun lower(value: Long): Long = value

    /**
     * Exactly the eight bytes that putLong writes, so the size needs no length prefix.
     */
    override fun allocationSize(value: Long) = 8UL

    override fun write(
        value: Long,
        buf: ByteBuffer,
    ) {
        buf.putLong(value)
    }
}
