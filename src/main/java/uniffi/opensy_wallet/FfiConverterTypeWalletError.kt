/*
 * Maps WalletException variants to and from a byte buffer using a 4-byte tag from 1 to 12. Reading
 * expects the tag followed by a string message and builds the matching variant around that
 * message. Writing emits only the tag and drops the message, which is why allocationSize can
 * return a fixed 4 bytes.
 */
package uniffi.opensy_wallet

import java.nio.ByteBuffer

@Suppress("ktlint:standard:filename")
public object FfiConverterTypeWalletError : FfiConverterRustBuffer<WalletException> {
    /**
     * The tag is read first; tags 1 through 12 then read exactly one string, and any other tag,
     * including 0, throws a RuntimeException without reading further.
     */
    override fun read(buf: ByteBuffer): WalletException =
        when (buf.getInt()) {
            // The string converter advances the buffer past the message, so the next read starts
            // right after this error.
            1 -> WalletException.InvalidMnemonic(FfiConverterString.read(buf))
            2 -> WalletException.InvalidAddress(FfiConverterString.read(buf))
            3 -> WalletException.InvalidPassword(FfiConverterString.read(buf))
            4 -> WalletException.WalletExists(FfiConverterString.read(buf))
            5 -> WalletException.WalletNotFound(FfiConverterString.read(buf))
            6 -> WalletException.StorageException(FfiConverterString.read(buf))
            7 -> WalletException.NetworkException(FfiConverterString.read(buf))
            8 -> WalletException.InsufficientFunds(FfiConverterString.read(buf))
            9 -> WalletException.TransactionException(FfiConverterString.read(buf))
            10 -> WalletException.CryptoException(FfiConverterString.read(buf))
            11 -> WalletException.NotInitialized(FfiConverterString.read(buf))
            12 -> WalletException.SyncInProgress(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }

    // Only the variant tag is written, so the size is fixed.
    @Suppress("UNUSED_PARAMETER")
    override fun allocationSize(value: WalletException): ULong = 4UL

    override fun write(
        value: WalletException,
        buf: ByteBuffer,
    ) {
        // Tag numbers here must match those in read; for example, InsufficientFunds is 8 in both,
        // and changing one side alone would turn one error into a different variant.
        when (value) {
            is WalletException.InvalidMnemonic -> {
                buf.putInt(1)
                Unit
            }
            is WalletException.InvalidAddress -> {
                buf.putInt(2)
                Unit
            }
            is WalletException.InvalidPassword -> {
                buf.putInt(3)
                Unit
            }
            is WalletException.WalletExists -> {
                buf.putInt(4)
                Unit
            }
            is WalletException.WalletNotFound -> {
                buf.putInt(5)
                Unit
            }
            is WalletException.StorageException -> {
                buf.putInt(6)
                Unit
            }
            is WalletException.NetworkException -> {
                buf.putInt(7)
                Unit
            }
            is WalletException.InsufficientFunds -> {
                buf.putInt(8)
                Unit
            }
            is WalletException.TransactionException -> {
                buf.putInt(9)
                Unit
            }
            is WalletException.CryptoException -> {
                buf.putInt(10)
                Unit
            }
            is WalletException.NotInitialized -> {
                buf.putInt(11)
                Unit
            }
            is WalletException.SyncInProgress -> {
                buf.putInt(12)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
