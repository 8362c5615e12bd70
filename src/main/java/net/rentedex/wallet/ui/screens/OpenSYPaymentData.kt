package net.rentedex.wallet.ui.screens

/**
 * OpenSY payment request: a recipient address with an optional amount,
 * label and message.
 */
data class OpenSYPaymentData(
    val address: String,
    val amount: Long? = null,
    val label: String? = null,
    val message: String? = null,
)
