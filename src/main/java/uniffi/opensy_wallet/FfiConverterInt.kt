/*
 * Passes an Int through unchanged when sent directly, and as the four bytes that putInt writes
 * when inside a buffer.
 */
package uniffi.opensy_wallet

import java.nio.ByteBuffer

@Suppress("ktlint:standard:filename")
public object FfiConverterInt : FfiConverter<Int, Int> {
    override fun lift(value: Int): Int = value

    override fun read(buf: ByteBuffer): Int = buf.getInt()

    override fun lower(value: Int): Int = value

    /**
     * Exactly the four bytes that write uses, so the size needs no length prefix.
     */
    override fun allocationSize(value: Int) = 4UL

    override fun write(
        value: Int,
        buf: ByteBuffer,
    ) {
        buf.putInt(value)
    }
}
