/*
 * Sends FeePriority as a 4-byte int equal to its ordinal plus one, so the first entry goes out as
 * 1.
 */
package uniffi.opensy_wallet

import java.nio.ByteBuffer

@Suppress("ktlint:standard:filename")
public object FfiConverterTypeFeePriority : FfiConverterRustBuffer<FeePriority> {
    override fun read(buf: ByteBuffer): FeePriority {
        return try {
            // This undoes the shift, so tag 1 gives entries[0]; a tag of 0 or one past the last
            // entry is out of range and is rethrown.
            FeePriority.entries[buf.getInt() - 1]
        } catch (e: IndexOutOfBoundsException) {
            throw RuntimeException("invalid enum value, something is very wrong!!", e)
        }
    }

    override fun allocationSize(value: FeePriority) = 4UL

    override fun write(
        value: FeePriority,
        buf: ByteBuffer,
    ) {
        buf.putInt(value.ordinal + 1)
    }
}
