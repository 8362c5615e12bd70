/*
 * Describes one Lightning channel's balances, peer and status, with shortened identifiers for
 * display.
 */
package net.rentedex.wallet.ui.lightning

import java.time.Instant

data class LightningChannel(
    val id: String,
    val channelId: String,
    val peerId: String,
    val peerAlias: String?,
    val capacity: Long,
    val localBalance: Long,
    val remoteBalance: Long,
    val status: ChannelStatus,
    val isPublic: Boolean,
    val createdAt: Instant
) {
    val shortChannelId: String get() = "${channelId.take(8)}..."
    /**
     * A peerId under 16 characters repeats text, e.g. "abcdef" gives "abcdef...abcdef".
     */
    val shortPeerId: String get() = "${peerId.take(8)}...${peerId.takeLast(8)}"
}
