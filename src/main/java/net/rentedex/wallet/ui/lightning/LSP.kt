/*
 * Holds a Lightning service provider's identity, endpoint URL and fee terms.
 */
package net.rentedex.wallet.ui.lightning

data class LSP(
    val id: String,
    val name: String,
    val url: String,
    val baseFee: Long,
    val openingFeePercent: Double
)
