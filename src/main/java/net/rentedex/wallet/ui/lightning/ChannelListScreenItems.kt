/*
 * Builds the channel list's lazy content: a header item always comes first, followed by either one
 * empty-state item or one row per channel. It implements the LazyListScope builder function type,
 * so it can be passed as list content.
 */
package net.rentedex.wallet.ui.lightning

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/** The lazy list content of [ChannelListScreen]. */
internal class ChannelListScreenItems(
    private val state: State<ChannelListState>,
    private val showOpenChannelSheet: MutableState<Boolean>,
    private val onChannelClick: (LightningChannel) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        listScope.item { ChannelListHeader(state) }
        if (channelListScreenState(state).channels.isEmpty()) {
            listScope.item { ChannelListEmptyItem(showOpenChannelSheet) }
        } else {
            val channels = channelListScreenState(state).channels
            // Each row is keyed by channelKey, and Compose requires lazy list keys to be unique,
            // so two channels with the same key would fail at runtime.
            listScope.items(
                count = channels.size,
                key = { index -> channelKey(channels[index]) },
            ) { index -> ChannelRow(channels[index], onChannelClick) }
        }
    }
}
