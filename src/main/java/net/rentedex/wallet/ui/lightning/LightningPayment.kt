/*
 * Records one Lightning payment: its amount in sats, direction, status and time.
 */
package net.rentedex.wallet.ui.lightning

import java.time.Instant

data class LightningPayment(
    val id: String,
    val amountSats: Long,
    val description: String,
    val isIncoming: Boolean,
    val status: PaymentStatus,
    val timestamp: Instant
)
