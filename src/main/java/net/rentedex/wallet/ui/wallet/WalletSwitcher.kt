/*
 * Builds the wallet list that both the switcher and the manage screen show, together with the
 * add-wallet sheet that both of them open. walletInfos turns the view model's balance and name
 * into a one-item list, so the switcher's label always names that single active wallet. In the
 * sheet, create and import only record a route and raise a delete confirmation; the wallet is
 * deleted and the route opened only after the user confirms. Watch-only and hardware hand onOpen
 * their routes directly.
 */
package net.rentedex.wallet.ui.wallet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import net.rentedex.wallet.R
import net.rentedex.wallet.ui.viewmodel.WalletViewModel
import net.rentedex.wallet.utils.asSYLWithUnit

/** The wallets the app has: the one [WalletViewModel] holds, active. */
@Composable
internal fun walletInfos(walletViewModel: WalletViewModel): List<WalletInfo> {
    // Collected as State, so the caller recomposes whenever the balance or the name changes.
    val balance = walletViewModel.walletState.collectAsState().value.balance
    // A null name falls back to the localized default wallet name.
    val name = walletViewModel.walletName.collectAsState().value ?: stringResource(R.string.default_wallet_name)
    // The id is the fixed string default and isActive is true, so the single entry is always the
    // active one.
    return listOf(WalletInfo("default", name, balance.asSYLWithUnit(), "", MaterialTheme.colorScheme.primary, "", isActive = true))
}

/**
 * The wallet screen's top-bar switcher: the active wallet's name opens a dropdown of the wallets with
 * "add wallet" (the add options) and "manage wallets". [onOpen] opens a sub-screen by its route.
 */
@Composable
fun WalletSwitcher(walletViewModel: WalletViewModel, onOpen: (String) -> Unit) {
    val wallets = walletInfos(walletViewModel)
    val expanded = remember { mutableStateOf(false) }
    val showAddOptions = remember { mutableStateOf(false) }
    // One lambda raises showAddOptions and another opens the manage_wallets route;
    // WalletDropdownContent decides which menu rows call them.
    val content = WalletDropdownContent(wallets, { showAddOptions.value = true }, expanded, { onOpen("manage_wallets") }, {})
    Box {
        // remember keeps one action object across recompositions, so onClick receives the same
        // instance every time.
        TextButton(onClick = remember { OpenDropdownAction(expanded) }) {
            // first throws if no entry is active; walletInfos always marks its only entry active.
            Text(wallets.first { it.isActive }.name)
            Icon(Icons.Default.ArrowDropDown, null)
        }
        DropdownMenu(expanded.value, onDismissRequest = remember { CloseDropdownAction(expanded) }) {
            // Calls content with the dropdown's column scope as its receiver.
            with(content) { invoke() }
        }
    }
    AddWalletOptions(showAddOptions, walletViewModel, onOpen)
}

/**
 * The add-wallet options sheet, shown while [show] is set: create, import, watch-only, hardware. The view
 * model holds one wallet: create and import replace it, so they first confirm its delete.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AddWalletOptions(show: MutableState<Boolean>, walletViewModel: WalletViewModel, onOpen: (String) -> Unit) {
    // The route to open once the user confirms the delete; null means no confirmation is pending.
    var replaceFor by remember { mutableStateOf<String?>(null) }
    // Drawn before the early return below, so the confirmation shows even while the sheet is
    // hidden. On confirm, clearing replaceFor first is harmless, because route was already
    // captured by let.
    replaceFor?.let { route ->
        DeleteWalletDialog({ replaceFor = null }, { replaceFor = null; walletViewModel.deleteWallet(); onOpen(route) })
    }
    // An early return from a composable: nothing below is emitted while the sheet is hidden.
    if (!show.value) return
    ModalBottomSheet(onDismissRequest = { show.value = false }) {
        // Each Triple holds a title string, a description string and a click action; create and
        // import only set replaceFor, which defers the delete until the dialog is confirmed.
        listOf(
            Triple(R.string.create_new_wallet, R.string.create_new_wallet_desc, CreateWalletAction({ replaceFor = "create_wallet" }, show)),
            Triple(R.string.import_wallet, R.string.import_wallet_desc, ImportWalletAction({ replaceFor = "import_wallet" }, show)),
            Triple(R.string.import_watch_only, R.string.import_watch_only_desc, ImportWatchOnlyAction({ onOpen("watch_only") }, show)),
            Triple(R.string.connect_hardware, R.string.connect_hardware_desc, ConnectHardwareAction({ onOpen("connect_hardware") }, show)),
        ).forEach { (title, desc, action) ->
            ListItem(
                headlineContent = { Text(stringResource(title)) },
                supportingContent = { Text(stringResource(desc)) },
                modifier = Modifier.clickable(onClick = action),
            )
        }
    }
}
