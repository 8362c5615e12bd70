package uniffi.opensy_wallet

/**
 * A wallet transaction
 */
data class TransactionInfo(
    var `txid`: kotlin.String,
    var `amount`: kotlin.Long,
    var `fee`: kotlin.ULong,
    var `confirmations`: kotlin.Int,
    var `timestamp`: kotlin.ULong,
    var `memo`: kotlin.String?,
)
