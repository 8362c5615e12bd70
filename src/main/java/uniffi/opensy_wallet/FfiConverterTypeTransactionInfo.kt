/*
 * Converts TransactionInfo to and from a byte buffer by handing each of its six fields, in a fixed
 * order, to that field's own converter.
 */
package uniffi.opensy_wallet

import java.nio.ByteBuffer

@Suppress("ktlint:standard:filename")
public object FfiConverterTypeTransactionInfo : FfiConverterRustBuffer<TransactionInfo> {
  /**
   * The constructor arguments are positional and must come in the order write emits them; swapping
   * any pair, such as fee and timestamp, shifts every later field.
   */
  override fun read(buf: ByteBuffer): TransactionInfo =
      TransactionInfo(
          FfiConverterString.read(buf),
          FfiConverterLong.read(buf),
          FfiConverterULong.read(buf),
          FfiConverterInt.read(buf),
          FfiConverterULong.read(buf),
          FfiConverterOptionalString.read(buf),
      )

  /**
   * The buffer size is the sum of the six field sizes as reported by the same converters that
   * write uses, so size and bytes written stay in step.
   */
  override fun allocationSize(value: TransactionInfo) =
      (FfiConverterString.allocationSize(value.`txid`) +
          FfiConverterLong.allocationSize(value.`amount`) +
          FfiConverterULong.allocationSize(value.`fee`) +
          FfiConverterInt.allocationSize(value.`confirmations`) +
          FfiConverterULong.allocationSize(value.`timestamp`) +
          FfiConverterOptionalString.allocationSize(value.`memo`))

  override fun write(value: TransactionInfo, buf: ByteBuffer) {
    FfiConverterString.write(value.`txid`, buf)
    FfiConverterLong.write(value.`amount`, buf)
    FfiConverterULong.write(value.`fee`, buf)
    FfiConverterInt.write(value.`confirmations`, buf)
    FfiConverterULong.write(value.`timestamp`, buf)
    FfiConverterOptionalString.write(value.`memo`, buf)
  }
}
