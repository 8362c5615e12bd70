/*
 * Keeps the Lightning channel list as observable state. Construction fills it with three fixed
 * channels, and openChannel and closeAllChannels each replace it with a new list. Every write
 * recomputes the summary from that same list through channelSummary, so the channels and their
 * totals always describe the same data. Only this class writes _state; outside code reads the
 * read-only state view.
 */
package net.rentedex.wallet.ui.lightning

import androidx.lifecycle.ViewModel
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ChannelListViewModel : ViewModel() {
    
    /**
     * Starts with no channels and an all-zero summary; init replaces this during construction, so
     * collectors never see it.
     */
    private val _state = MutableStateFlow(ChannelListState())
    val state: StateFlow<ChannelListState> = _state.asStateFlow()
    
    init {
        loadChannels()
    }
    
    /**
     * Each createdAt is taken relative to the moment of construction, so the three channels are 30
     * days, 7 days and zero days old at load.
     */
    private fun loadChannels() {
        // Placeholder data for development/testing
        val channels = listOf(
            LightningChannel(
                id = "1",
                channelId = "abc123def456",
                peerId = "02abc123def456789012345678901234567890abcdef",
                peerAlias = "ACINQ",
                capacity = 500_000,
                localBalance = 300_000,
                remoteBalance = 200_000,
                status = ChannelStatus.ACTIVE,
                isPublic = true,
                createdAt = Instant.now().minus(30, ChronoUnit.DAYS)
            ),
            LightningChannel(
                id = "2",
                channelId = "xyz789ghi012",
                peerId = "03def456abc789012345678901234567890fedcba",
                peerAlias = null,
                capacity = 250_000,
                localBalance = 50_000,
                remoteBalance = 200_000,
                status = ChannelStatus.ACTIVE,
                isPublic = false,
                createdAt = Instant.now().minus(7, ChronoUnit.DAYS)
            ),
            LightningChannel(
                id = "3",
                channelId = "pending123",
                peerId = "02pending789012345678901234567890pending",
                peerAlias = "OpenSY LSP",
                capacity = 100_000,
                localBalance = 100_000,
                remoteBalance = 0,
                status = ChannelStatus.PENDING,
                isPublic = true,
                createdAt = Instant.now()
            )
        )

        val summary = channelSummary(channels)
        
        _state.value = ChannelListState(
            channels = channels,
            summary = summary
        )
    }
    
    /** Adds the channel as pending, funded from our side; an LSP channel carries the LSP's alias. */
    fun openChannel(type: ChannelType, pubkey: String, amount: Long) {
        // Numbers the new channel after the current count: with the three loaded channels, the
        // first call gives id "4" and channelId "pending4".
        val count = _state.value.channels.size + 1
        // The plus operator builds a new list rather than changing the old one, so the state gets
        // an unequal value and StateFlow emits it to collectors.
        val channels = _state.value.channels + LightningChannel(
            id = "$count",
            channelId = "pending$count",
            peerId = pubkey,
            peerAlias = if (type == ChannelType.LSP) "OpenSY LSP" else null,
            capacity = amount,
            localBalance = amount,
            remoteBalance = 0,
            status = ChannelStatus.PENDING,
            isPublic = true,
            createdAt = Instant.now()
        )
        // Replaces the whole state in one assignment, so observers never see the new list paired
        // with the old summary.
        _state.value = ChannelListState(channels, channelSummary(channels))
    }
    
    /** Starts closing every channel: each shows CLOSING until its funds are back on-chain. */
    fun closeAllChannels() {
        // Every channel is marked CLOSING, including pending ones. With the loaded data, the
        // summary then shows zero active, pending and inactive channels, while capacity 850,000,
        // canSend 450,000 and canReceive 400,000 stay unchanged.
        val channels = _state.value.channels.map { it.copy(status = ChannelStatus.CLOSING) }
        _state.value = ChannelListState(channels, channelSummary(channels))
    }
}

// Totals include every channel whatever its status, so pending funds count toward send and
// receive. With loadChannels' data: capacity 850,000, canSend 450,000, canReceive 400,000, two
// active, one pending; CLOSING channels fall into none of the three counts.
internal fun channelSummary(channels: List<LightningChannel>) = ChannelSummary(
    totalCapacity = channels.sumOf { it.capacity },
    canSend = channels.sumOf { it.localBalance },
    canReceive = channels.sumOf { it.remoteBalance },
    activeChannels = channels.count { it.status == ChannelStatus.ACTIVE },
    pendingChannels = channels.count { it.status == ChannelStatus.PENDING },
    inactiveChannels = channels.count { it.status == ChannelStatus.INACTIVE }
)
