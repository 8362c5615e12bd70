/*
 * Snapshot of the Lightning home screen, where every field defaults to zero, empty or online.
 */
package net.rentedex.wallet.ui.lightning

data class LightningHomeState(
    val balance: Long = 0,
    val pendingBalance: Long = 0,
    val isOnline: Boolean = true,
    val activeChannels: Int = 0,
    val totalCapacity: Long = 0,
    val canSend: Long = 0,
    val canReceive: Long = 0,
    val recentPayments: List<LightningPayment> = emptyList()
)
