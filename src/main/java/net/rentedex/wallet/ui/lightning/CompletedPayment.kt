package net.rentedex.wallet.ui.lightning

/**
 * Completed payment result
 */
data class CompletedPayment(
    val amountSats: Long,
    val feeSats: Long,
    val duration: String,
    val preimage: String
)
