package net.rentedex.wallet.ui.lightning

/**
 * Decoded invoice details
 */
data class DecodedInvoice(
    val bolt11: String,
    val amountSats: Long,
    val amountUsd: Double,
    val description: String,
    val payee: String,
    val expiryFormatted: String,
    val estimatedFeeSats: Long
)
