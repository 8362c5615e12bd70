package net.rentedex.wallet.ui.lightning

/**
 * Channel summary statistics
 */
data class ChannelSummary(
    val totalCapacity: Long,
    val canSend: Long,
    val canReceive: Long,
    val activeChannels: Int,
    val pendingChannels: Int,
    val inactiveChannels: Int
)
