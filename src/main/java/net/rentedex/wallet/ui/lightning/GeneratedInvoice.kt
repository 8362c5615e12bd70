package net.rentedex.wallet.ui.lightning

import java.time.Instant

/**
 * Generated invoice data
 */
data class GeneratedInvoice(
    val bolt11: String,
    val amountSats: Long,
    val description: String,
    val expiryDate: Instant
)
