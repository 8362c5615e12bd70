/*
 * Lists Lightning channels under a totals header and opens new channels from a bottom sheet. The
 * state flow is collected as a State object and passed unread to the item builders, which read it
 * through channelListScreenState while composing. One boolean state opens the sheet, and both the
 * top bar add button and the empty-list button set it; the sheet calls viewModel.openChannel and
 * then closes. ChannelRow draws one channel, with its balance split shown as a progress bar.
 */
package net.rentedex.wallet.ui.lightning

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** The channels with their totals, and the sheet that opens a new one. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ChannelListScreen(viewModel: ChannelListViewModel, onBack: () -> Unit) {
    // Kept as State rather than a delegated value so it can be handed to the item builders;
    // whatever reads .value recomposes on change.
    val state = viewModel.state.collectAsState()
    val showOpenChannelSheet = remember { mutableStateOf(false) }
    LightningScaffold("Channels", onBack, actions = {
        IconButton(onClick = { showOpenChannelSheet.value = true }) { Icon(Icons.Filled.Add, "New Channel") }
    }) { modifier ->
        LazyColumn(
            modifier,
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            // There is no channel detail page: a row click does nothing.
            content = ChannelListScreenItems(state, showOpenChannelSheet) {}
        )
    }
    if (showOpenChannelSheet.value) {
        ModalBottomSheet(onDismissRequest = { showOpenChannelSheet.value = false }) {
            // The sheet closes right after openChannel returns; nothing here waits on its outcome.
            OpenChannelBottomSheetContent { type, pubkey, amount ->
                viewModel.openChannel(type, pubkey, amount)
                showOpenChannelSheet.value = false
            }
        }
    }
}

/**
 * Reading value during composition subscribes the calling composable to state changes.
 */
internal fun channelListScreenState(state: State<ChannelListState>) = state.value

internal fun channelKey(channel: LightningChannel) = channel.id

@Composable
internal fun ChannelListHeader(state: State<ChannelListState>) {
    // The channel count comes from channels.size and is not derived from the summary's active,
    // pending and inactive counts.
    val summary = channelListScreenState(state).summary
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Total capacity", Modifier.weight(1f), style = MaterialTheme.typography.titleSmall)
                ChannelCountLabel(channelListScreenState(state).channels.size)
            }
            Text(sats(summary.totalCapacity), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            LabeledValue("Can send", sats(summary.canSend))
            LabeledValue("Can receive", sats(summary.canReceive))
            Text(
                "${summary.activeChannels} active · ${summary.pendingChannels} pending · " +
                    "${summary.inactiveChannels} inactive",
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

@Composable
internal fun ChannelListEmptyItem(showOpenChannelSheet: MutableState<Boolean>) {
    Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("No channels yet")
        Button(onClick = { showOpenChannelSheet.value = true }) { Text("Open your first channel") }
    }
}

@Composable
internal fun ChannelRow(channel: LightningChannel, onChannelClick: (LightningChannel) -> Unit) {
    // Clicks go to onChannelClick, and ChannelListScreen passes an empty lambda.
    Card(onClick = { onChannelClick(channel) }, Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Row {
                // Falls back to the short peer id when there is no alias.
                Text(channel.peerAlias ?: channel.shortPeerId, Modifier.weight(1f), style = MaterialTheme.typography.titleSmall)
                Text(channel.status.displayName, color = channel.status.color, style = MaterialTheme.typography.labelMedium)
            }
            Text(
                "${channel.shortChannelId} · ${if (channel.isPublic) "Public" else "Private"}",
                style = MaterialTheme.typography.bodySmall
            )
            // Shows local balance as a share of capacity. toFloat avoids integer division, so
            // 250000 out of 1000000 gives 0.25, and a zero capacity gives 0f instead of dividing
            // by zero.
            LinearProgressIndicator(
                progress = { if (channel.capacity > 0) channel.localBalance.toFloat() / channel.capacity else 0f },
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)
            )
            Row {
                Text("Send ${sats(channel.localBalance)}", Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
                Text("Receive ${sats(channel.remoteBalance)}", style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
