package uniffi.opensy_wallet

/**
 * Wallet balance in satoshis
 */
data class Balance(
    var `confirmed`: kotlin.ULong,
    var `unconfirmed`: kotlin.ULong,
)
