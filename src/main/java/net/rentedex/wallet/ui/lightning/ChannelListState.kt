package net.rentedex.wallet.ui.lightning

/**
 * Channel list screen state
 */
data class ChannelListState(
    val channels: List<LightningChannel> = emptyList(),
    val summary: ChannelSummary = ChannelSummary(0, 0, 0, 0, 0, 0)
)
