package net.rentedex.wallet.ui.lightning

import androidx.lifecycle.ViewModel
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ChannelListViewModel : ViewModel() {
    
    /**
     * Must stay declared above the init block: initializers run in textual order, so loadChannels
     * would otherwise write to an uninitialised field.
     */
    private val _state = MutableStateFlow(ChannelListState())
    val state: StateFlow<ChannelListState> = _state.asStateFlow()
    
    init {
        loadChannels()
    }
    
    private fun loadChannels() {
        // Placeholder data for development/testing
        val channels = listOf(
            LightningChannel(
                channelId = "1",
                shortChannelId = "abc123def456",
                nodeId = "02abc123def456789012345678901234567890abcdef",
                nodeName = "ACINQ",
                capacity = 500_000,
                localBalance = 300_000,
                remoteBalance = 200_000,
                status = ChannelStatus.ACTIVE,
                isPublic = true,
                createdAt = Instant.now().minus(30, ChronoUnit.DAYS)
            ),
            LightningChannel(
                channelId = "2",
                shortChannelId = "xyz789ghi012",
                nodeId = "03def456abc789012345678901234567890fedcba",
                nodeName = null,
                capacity = 250_000,
                localBalance = 50_000,
                remoteBalance = 200_000,
                status = ChannelStatus.ACTIVE,
                isPublic = false,
                createdAt = Instant.now().minus(7, ChronoUnit.DAYS)
            ),
            LightningChannel(
                channelId = "3",
                shortChannelId = "pending123",
                nodeId = "02pending789012345678901234567890pending",
                nodeName = "OpenSY LSP",
                capacity = 100_000,
                localBalance = 100_000,
                remoteBalance = 0,
                status = ChannelStatus.PENDING,
                isPublic = true,
                createdAt = Instant.now()
            )
        )

        // Totals include every channel whatever its status, so pending funds count toward send and
        // receive. With the data above: capacity 850,000, canSend 450,000, canReceive 400,000, two
        // active, one pending; CLOSING channels fall into none of the three counts.
        val summary = ChannelSummary(
            totalCapacity = channels.sumOf { it.capacity },
            canSend = channels.sumOf { it.localBalance },
            canReceive = channels.sumOf { it.remoteBalance },
            activeChannels = channels.count { it.status == ChannelStatus.ACTIVE },
            pendingChannels = channels.count { it.status == ChannelStatus.PENDING },
            inactiveChannels = channels.count { it.status == ChannelStatus.INACTIVE }
        )
        
        // One assignment replaces list and summary together, so collectors never see one without
        // the other.
        _state.value = ChannelListState(
            channels = channels,
            summary = summary
        )
    }
    
    fun openChannel(type: ChannelType, pubkey: String, amount: Long) {
        // Not implemented yet: no channel is opened.
    }
}
