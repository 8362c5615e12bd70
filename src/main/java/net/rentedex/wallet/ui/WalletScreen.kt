/*
 * Shows the wallet's state and routes each control to an action. Refresh, new address and clearing
 * the error go to the WalletViewModel. Copy goes to the clipboard helper, Send goes to the
 * caller's onSend, and Receive opens a dialog. Everything displayed comes from walletState and
 * isSyncing, so the screen redraws whenever the view model updates them; it keeps no wallet data
 * of its own.
 */
package net.rentedex.wallet.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import net.rentedex.wallet.R
import net.rentedex.wallet.security.copyAddress
import net.rentedex.wallet.ui.viewmodel.WalletViewModel
import net.rentedex.wallet.utils.OpenSYFormatters

/**
 * Wallet home: balance, pending balance, receive address (copy, new address), refresh, errors, and
 * send / receive. [topBarActions] sit in the title row.
 */
@Composable
fun WalletScreen(viewModel: WalletViewModel, onSend: () -> Unit, topBarActions: @Composable () -> Unit = {}) {
    val state by viewModel.walletState.collectAsState()
    // While syncing, a spinner replaces the refresh button, so no refresh can start from here
    // until isSyncing turns false.
    val syncing by viewModel.isSyncing.collectAsState()
    val context = LocalContext.current
    // Saveable, so an open receive dialog stays open across activity recreation.
    var showReceive by rememberSaveable { mutableStateOf(false) }
    // Shared by the address row's icon and the dialog's button. copyAddress hands the address to
    // the app's ClipboardManager.
    val copy: () -> Unit = { context.copyAddress(state.address) }
    // Scroll comes before padding, so the padding sits inside the scrolling content and scrolls
    // with it. spacedBy puts 12 dp between the children.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.nav_wallet), Modifier.weight(1f), style = MaterialTheme.typography.headlineSmall)
            topBarActions()
            if (syncing) CircularProgressIndicator(Modifier.size(24.dp))
            else IconButton(viewModel::refreshWallet) { Icon(Icons.Filled.Refresh, stringResource(R.string.refresh)) }
        }
        // Read here because stringResource is composable and cannot be called inside the semantics
        // block below.
        val cdBalance = stringResource(R.string.cd_balance_display)
        Card(Modifier.fillMaxWidth().semantics { contentDescription = cdBalance }) {
            Column(Modifier.padding(16.dp)) {
                Text(stringResource(R.string.balance))
                Text(OpenSYFormatters.formatBalanceWithUnit(state.balance), style = MaterialTheme.typography.headlineMedium)
                Text("${stringResource(R.string.pending_balance)}: ${OpenSYFormatters.formatBalanceWithUnit(state.pendingBalance)}")
            }
        }
        Text(stringResource(R.string.address))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives a long address the remaining width, so the copy icon keeps its
            // place at the end of the row.
            Text(state.address, Modifier.weight(1f))
            IconButton(copy) { Icon(Icons.Filled.ContentCopy, stringResource(R.string.cd_copy_address)) }
        }
        TextButton(viewModel::generateNewAddress) { Text(stringResource(R.string.new_address)) }
        // The error row appears only while state.error is non-null, and its close button calls
        // clearError.
        state.error?.let {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(it, Modifier.weight(1f), color = MaterialTheme.colorScheme.error)
                IconButton(viewModel::clearError) { Icon(Icons.Filled.Close, stringResource(R.string.close)) }
            }
        }
        // Equal weights give Send and Receive the same width.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Button(onSend, Modifier.weight(1f)) {
                Icon(Icons.Filled.ArrowUpward, stringResource(R.string.cd_send_button))
                Text(stringResource(R.string.send))
            }
            Button({ showReceive = true }, Modifier.weight(1f)) {
                Icon(Icons.Filled.ArrowDownward, stringResource(R.string.cd_receive_button))
                Text(stringResource(R.string.receive))
            }
        }
    }
    // The dialog sits outside the Column, so it opens over the screen. Tapping outside it or
    // pressing Close sets showReceive to false, while the copy button leaves the dialog open.
    if (showReceive) AlertDialog(
        onDismissRequest = { showReceive = false },
        title = { Text(stringResource(R.string.receive)) },
        text = { Text(state.address) },
        confirmButton = { TextButton(copy) { Text(stringResource(R.string.copy_address)) } },
        dismissButton = { TextButton({ showReceive = false }) { Text(stringResource(R.string.close)) } }
    )
}
