package net.rentedex.wallet.ui.lightning

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/** Channel type, the peer's key (manual peers only) and the amount; [onOpen] gets all three. */
@Composable
internal fun OpenChannelBottomSheetContent(onOpen: (ChannelType, String, Long) -> Unit) {
    val selectedType = remember { mutableStateOf(ChannelType.LSP) }
    val peerPubkey = remember { mutableStateOf("") }
    val amountString = remember { mutableStateOf("") }
    val isOpening = remember { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("New Channel", style = MaterialTheme.typography.titleLarge)
        ChannelType.entries.forEach { type ->
            val selected = getSelectedType(selectedType) == type
            Row(
                Modifier.fillMaxWidth().selectable(selected, onClick = ChannelTypeClick(type, selectedType)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(selected = selected, onClick = null)
                Icon(type.icon, contentDescription = null, Modifier.padding(horizontal = 8.dp))
                Column {
                    Text(type.displayName, style = MaterialTheme.typography.titleSmall)
                    Text(type.description, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
        if (getSelectedType(selectedType) == ChannelType.MANUAL) {
            OutlinedTextField(
                getPeerPubkey(peerPubkey),
                PeerPubkeyChange(peerPubkey),
                Modifier.fillMaxWidth(),
                label = { Text("Node public key") },
                singleLine = true
            )
        }
        OutlinedTextField(
            getAmountString(amountString),
            AmountChange(amountString),
            Modifier.fillMaxWidth(),
            label = { Text("Amount (sats)") },
            placeholder = { Text("50000") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
        )
        Button(
            onClick = OpenChannelClick(onOpen, isOpening, amountString, selectedType, peerPubkey),
            modifier = Modifier.fillMaxWidth().height(52.dp),
            enabled = !getIsOpening(isOpening)
        ) { OpenChannelButtonContent(isOpening) }
    }
}

internal fun getSelectedType(state: MutableState<ChannelType>) = state.value
internal fun setSelectedType(state: MutableState<ChannelType>, type: ChannelType) { state.value = type }
internal fun getPeerPubkey(state: MutableState<String>) = state.value
internal fun setPeerPubkey(state: MutableState<String>, pubkey: String) { state.value = pubkey }
internal fun getAmountString(state: MutableState<String>) = state.value
internal fun setAmountString(state: MutableState<String>, amount: String) { state.value = amount }
internal fun getIsOpening(state: MutableState<Boolean>) = state.value
internal fun setIsOpening(state: MutableState<Boolean>, opening: Boolean) { state.value = opening }
