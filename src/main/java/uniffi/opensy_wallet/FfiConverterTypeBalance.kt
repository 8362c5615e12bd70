/*
 * Lays out a Balance as its two ULong fields, confirmed then unconfirmed, with no tag or length
 * around them.
 */
package uniffi.opensy_wallet

import java.nio.ByteBuffer

@Suppress("ktlint:standard:filename")
public object FfiConverterTypeBalance : FfiConverterRustBuffer<Balance> {
    /**
     * Arguments are evaluated in order, so the first value read becomes confirmed; write must keep
     * the same order, or the two amounts would silently swap.
     */
    override fun read(buf: ByteBuffer): Balance =
        Balance(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
        )

    override fun allocationSize(value: Balance) =
        (FfiConverterULong.allocationSize(value.`confirmed`) +
            FfiConverterULong.allocationSize(value.`unconfirmed`))

    override fun write(value: Balance, buf: ByteBuffer) {
        FfiConverterULong.write(value.`confirmed`, buf)
        FfiConverterULong.write(value.`unconfirmed`, buf)
    }
}
