/*
 * Builds the lightning settings list as a function applied to a LazyListScope, adding six items in
 * a fixed order: overview, node, routing, watchtower, advanced settings and danger zone. Each item
 * reads settings from the shared state and sends user actions to the view model. Adding a
 * watchtower, closing all channels and resetting only set a shared dialog flag to true. Clearing
 * those flags is left to other code, such as CloseAllChannelsAction.
 */
package net.rentedex.wallet.ui.lightning

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class LightningSettingsLazyListContent(
    private val state: State<LightningSettingsState>,
    private val viewModel: LightningSettingsViewModel,
    private val showAddWatchtowerDialog: MutableState<Boolean>,
    private val showCloseAllDialog: MutableState<Boolean>,
    private val showResetDialog: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Each item lambda reads state.value, so that item recomposes when the settings change.
        scope.item { LightningOverviewItem.invoke(state) }

        scope.item { LightningNodeItem.invoke(state, viewModel) }

        scope.item { LightningRoutingItem.invoke(state, viewModel) }

        scope.item {
            WatchtowerCard(
                state.value.watchtowerEnabled,
                { viewModel.toggleWatchtower() },
                state.value.watchtowers,
                { tower -> viewModel.removeWatchtower(tower) },
                { showAddWatchtowerDialog.value = true })
        }

        scope.item {
            AdvancedSettingsCard(
                state.value.mppEnabled,
                { viewModel.toggleMpp() },
                state.value.trampolineEnabled,
                { viewModel.toggleTrampoline() },
                state.value.zeroConfEnabled,
                { viewModel.toggleZeroConf() },
                state.value.minChannelSize,
                { newSize -> viewModel.setMinChannelSize(newSize) },
                state.value.maxHtlcs,
                { newMax -> viewModel.setMaxHtlcs(newMax) })
        }

        scope.item {
            DangerZoneCard(
                { showCloseAllDialog.value = true },
                { showResetDialog.value = true })
        }
    }
}
