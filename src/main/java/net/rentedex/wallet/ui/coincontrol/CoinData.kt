/*
 * Describes one coin, a transaction output keyed by txid and vout, and derives its display strings
 * on each read rather than storing them.
 */
package net.rentedex.wallet.ui.coincontrol

/**
 * Coin data for UI display.
 */
data class CoinData(
    val txid: String,
    val vout: Int,
    val value: Long, // in satoshis
    val address: String,
    val confirmations: Int,
    val isFrozen: Boolean = false,
    val label: String? = null,
    val isSelected: Boolean = false
) {
    val outpoint: String
        get() = "$txid:$vout"
    
    val shortTxid: String
        get() = if (txid.length > 16) "${txid.take(8)}...${txid.takeLast(8)}" else txid
    
    val formattedValue: String
        get() {
            val syl = value.toDouble() / 100_000_000
            // Values of at least 100,000 sats print in SYL, so 250000 becomes 0.00250000 SYL,
            // while smaller values stay in sats.
            return if (syl >= 0.001) {
                "%.8f SYL".format(syl)
            } else {
                "$value sats"
            }
        }
}
