/*
 * Runs the hardware connect flow from remembered Compose state: one BLE manager for the screen's
 * life, the connected device, the two values read from it, and a local failure message. The device
 * stays null until both reads succeed, so the column shows either the connect button or the result
 * rows with the import button, never both. The view model's wallet error is cleared once on entry
 * and shown at the bottom, but a local failure message takes its place whenever one is set.
 */
package net.rentedex.wallet.ui.wallet

import net.rentedex.wallet.ui.screens.BackTopBar
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import net.rentedex.wallet.R
import net.rentedex.wallet.hardware.HardwareDevice
import net.rentedex.wallet.hardware.LedgerBleManager
import net.rentedex.wallet.hardware.LedgerWallet
import net.rentedex.wallet.ui.viewmodel.WalletViewModel

/**
 * Connects a Ledger, shows its master fingerprint and the xpub of 84'/9633'/0', and imports that
 * xpub as a watch-only wallet.
 */
@Composable
fun ConnectHardwareScreen(walletViewModel: WalletViewModel, onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val scope = rememberCoroutineScope()
    // Wrapped in remember so recompositions reuse one manager, and every press of the connect
    // button goes through that same instance.
    val ble = remember { LedgerBleManager() }
    var device by remember { mutableStateOf<HardwareDevice?>(null) }
    var fingerprint by remember { mutableStateOf("") }
    var xpub by remember { mutableStateOf("") }
    // Holds the message of the exception that ended a connect attempt; it wins over the view
    // model's error at the bottom of the column.
    var failure by remember { mutableStateOf<String?>(null) }
    val message = walletViewModel.walletState.collectAsState().value.error
    // Keyed on Unit, so the error is cleared only once, when the screen enters composition, and
    // not on each recomposition.
    LaunchedEffect(Unit) { walletViewModel.clearError() }
    Scaffold(topBar = {
        BackTopBar(stringResource(R.string.connect_hardware), onBack)
    }) { padding ->
        Column(Modifier.padding(padding).verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(stringResource(R.string.connect_hardware_desc))
            Text(device?.let { "${it.name} (${it.type})" } ?: stringResource(R.string.not_connected))
            if (device == null) {
                Button(onClick = {
                    scope.launch {
                        // Any exception from connect, the LedgerWallet constructor or either read
                        // is caught here and kept as failure, so the coroutine does not crash the
                        // screen.
                        runCatching {
                            val connected = ble.connect()
                            val ledger = LedgerWallet(ble)
                            // Each fingerprint byte becomes two lowercase hex digits; for a Byte,
                            // %02x formats the unsigned value, so a byte of -1 gives ff and 10
                            // gives 0a.
                            fingerprint = ledger.getMasterFingerprint().joinToString("") { "%02x".format(it) }
                            xpub = ledger.getXpub("84'/${LedgerWallet.COIN_TYPE}'/0'")
                            // Set last, so the result rows appear only after both reads succeed;
                            // if either read throws, device stays null and the connect button
                            // remains.
                            device = connected
                        }.onFailure { failure = it.message }
                    }
                }) { Text(stringResource(R.string.connect)) }
            } else {
                ListItem(overlineContent = { Text(stringResource(R.string.master_fingerprint)) }, headlineContent = { Text(fingerprint) })
                ListItem(overlineContent = { Text(stringResource(R.string.extended_public_key)) }, headlineContent = { Text(xpub) })
                // Passes the xpub exactly as shown above; the screen stays open afterwards, since
                // nothing here calls onBack.
                Button(onClick = { walletViewModel.importWatchOnlyWallet(xpub) }) { Text(stringResource(R.string.import_watch_only)) }
            }
            (failure ?: message)?.let { Text(it) }
        }
    }
}
