package net.rentedex.wallet.ui.lightning

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

/** Cards of the Lightning settings list, in the order LightningSettingsLazyListContent adds them. */
internal object LightningOverviewItem {
    @Composable
    operator fun invoke(state: State<LightningSettingsState>) {
        val s = state.value
        SettingsCard("Overview") {
            LabeledValue("Network", s.nodeInfo.network)
            LabeledValue("Block height", "${s.nodeInfo.blockHeight}")
            LabeledValue("LSP", if (s.lspEnabled) s.selectedLsp.name else "Off")
            LabeledValue("Watchtowers", "${s.watchtowers.count { it.isConnected }} of ${s.watchtowers.size} connected")
        }
    }
}

internal object LightningNodeItem {
    @Composable
    operator fun invoke(state: State<LightningSettingsState>, viewModel: LightningSettingsViewModel) {
        val nodeInfo = state.value.nodeInfo
        val showCopied = remember { mutableStateOf(false) }
        val clipboardManager = LocalClipboardManager.current
        SettingsCard("Node") {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "${nodeInfo.nodeId.take(12)}...${nodeInfo.nodeId.takeLast(8)}",
                    Modifier.weight(1f),
                    fontFamily = FontFamily.Monospace
                )
                IconButton(CopyNodeIdAction(clipboardManager, nodeInfo, showCopied)) { CopyStatusIcon(showCopied) }
                NodeSyncLabel(nodeInfo)
            }
            LabeledValue("LDK version", nodeInfo.ldkVersion)
            SwitchRow("Use an LSP", state.value.lspEnabled) { viewModel.toggleLsp() }
            if (state.value.lspEnabled) {
                state.value.availableLsps.forEach { lsp ->
                    val selected = lsp.id == state.value.selectedLsp.id
                    Row(
                        Modifier.fillMaxWidth().selectable(selected, onClick = { viewModel.selectLsp(lsp) }),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(selected, onClick = null)
                        Column(Modifier.padding(start = 8.dp)) {
                            Text(lsp.name)
                            Text(
                                "${lsp.url} · ${lsp.baseFee} msat + ${lsp.openingFeePercent}%",
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
                SwitchRow("Request inbound liquidity", state.value.autoRequestInbound) { viewModel.toggleAutoRequest() }
            }
        }
    }
}

internal object LightningRoutingItem {
    @Composable
    operator fun invoke(state: State<LightningSettingsState>, viewModel: LightningSettingsViewModel) {
        val s = state.value
        SettingsCard("Routing") {
            SliderRow("Max routing fee", sats(s.maxRoutingFee.toLong()), s.maxRoutingFee, 0f..1000f, viewModel::setMaxRoutingFee)
            SliderRow("Max fee", "${"%.1f".format(s.maxFeePercent)}%", s.maxFeePercent, 0.1f..5f, viewModel::setMaxFeePercent)
            SliderRow("Payment timeout", "${s.paymentTimeoutSeconds} s", s.paymentTimeoutSeconds.toFloat(), 10f..300f) {
                viewModel.setPaymentTimeout(it.toInt())
            }
        }
    }
}

@Composable
internal fun WatchtowerCard(
    enabled: Boolean,
    onToggle: () -> Unit,
    towers: List<Watchtower>,
    onRemove: (Watchtower) -> Unit,
    onAdd: () -> Unit
) {
    SettingsCard("Watchtowers") {
        SwitchRow("Use watchtowers", enabled, WatchtowerToggleHandler(onToggle))
        towers.forEach { tower ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(tower.name)
                    Text(
                        "${tower.url} · ${if (tower.isConnected) "Connected" else "Not connected"}",
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                IconButton(RemoveWatchtowerAction(onRemove, tower)) { Icon(Icons.Outlined.Delete, "Remove ${tower.name}") }
            }
        }
        OutlinedButton(onAdd, Modifier.fillMaxWidth()) { Text("Add Watchtower") }
    }
}

@Composable
internal fun AdvancedSettingsCard(
    mppEnabled: Boolean,
    onToggleMpp: () -> Unit,
    trampolineEnabled: Boolean,
    onToggleTrampoline: () -> Unit,
    zeroConfEnabled: Boolean,
    onToggleZeroConf: () -> Unit,
    minChannelSize: Float,
    onMinChannelSize: (Float) -> Unit,
    maxHtlcs: Int,
    onMaxHtlcs: (Int) -> Unit
) {
    SettingsCard("Advanced") {
        SwitchRow("Multi-path payments", mppEnabled) { onToggleMpp() }
        SwitchRow("Trampoline routing", trampolineEnabled) { onToggleTrampoline() }
        SwitchRow("Zero-conf channels", zeroConfEnabled) { onToggleZeroConf() }
        SliderRow("Min channel size", sats(minChannelSize.toLong()), minChannelSize, 20_000f..1_000_000f, onMinChannelSize)
        SliderRow("Max pending HTLCs", "$maxHtlcs", maxHtlcs.toFloat(), 1f..483f) { onMaxHtlcs(it.toInt()) }
    }
}

@Composable
internal fun DangerZoneCard(onCloseAll: () -> Unit, onReset: () -> Unit) {
    val colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error)
    SettingsCard("Danger Zone") {
        OutlinedButton(onCloseAll, Modifier.fillMaxWidth(), colors = colors) { Text("Close All Channels") }
        OutlinedButton(onReset, Modifier.fillMaxWidth(), colors = colors) { Text("Reset Lightning Wallet") }
    }
}

@Composable
private fun SettingsCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            content()
        }
    }
}

@Composable
private fun SwitchRow(title: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(
        Modifier.fillMaxWidth().toggleable(checked, role = Role.Switch, onValueChange = onChange),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, Modifier.weight(1f))
        Switch(checked, onCheckedChange = null)
    }
}

@Composable
private fun SliderRow(
    title: String,
    value: String,
    position: Float,
    range: ClosedFloatingPointRange<Float>,
    onChange: (Float) -> Unit
) {
    LabeledValue(title, value)
    Slider(position, onChange, valueRange = range)
}
