/*
 * Drives the manage-wallets screen from three pieces of remembered state: the wallet being
 * renamed, the wallet awaiting delete, and whether the add-wallet sheet is open. Each dialog is
 * drawn after the Scaffold whenever its state is set, and its buttons clear that state to close
 * it. renameWallet and deleteWallet take no wallet argument, so they act on the single wallet that
 * WalletViewModel holds.
 */
package net.rentedex.wallet.ui.wallet

import net.rentedex.wallet.ui.screens.BackTopBar
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import net.rentedex.wallet.R
import net.rentedex.wallet.ui.viewmodel.WalletViewModel

/**
 * The wallets the app has, each to rename or delete (after a confirmation), and the add-wallet
 * options. [onOpen] opens a sub-screen by its route.
 */
@Composable
fun ManageWalletsScreen(walletViewModel: WalletViewModel, onBack: () -> Unit, onOpen: (String) -> Unit) {
    BackHandler(onBack = onBack)
    val wallets = walletInfos(walletViewModel)
    // A MutableState object rather than a delegated var, because WalletListContent and both delete
    // actions receive the state itself and set or clear it.
    val walletToDelete = remember { mutableStateOf<WalletInfo?>(null) }
    val showAddOptions = remember { mutableStateOf(false) }
    var renaming by remember { mutableStateOf<WalletInfo?>(null) }
    Scaffold(topBar = {
        BackTopBar(stringResource(R.string.manage_wallets), onBack) {
            IconButton(onClick = { showAddOptions.value = true }) { Icon(Icons.Default.Add, stringResource(R.string.add_wallet)) }
        }
    }) { padding ->
        LazyColumn(
            Modifier.padding(padding),
            content = WalletListContent(wallets, {}, { id -> renaming = wallets.first { it.id == id } }, walletToDelete)
        )
    }
    renaming?.let { wallet ->
        var name by remember { mutableStateOf(wallet.name) }
        AlertDialog(
            onDismissRequest = { renaming = null },
            title = { Text(stringResource(R.string.rename)) },
            text = { OutlinedTextField(name, { name = it }, label = { Text(stringResource(R.string.wallet_name)) }, singleLine = true) },
            confirmButton = {
                TextButton(onClick = { walletViewModel.renameWallet(name.trim()); renaming = null }, enabled = name.isNotBlank()) {
                    Text(stringResource(R.string.save))
                }
            },
            dismissButton = { TextButton(onClick = { renaming = null }) { Text(stringResource(R.string.cancel)) } }
        )
    }
    walletToDelete.value?.let { wallet ->
        DeleteWalletDialog(
            CancelDeleteAction(walletToDelete),
            DeleteWalletAction({ walletViewModel.deleteWallet(); onBack() }, wallet, walletToDelete)
        )
    }
    // Shares showAddOptions with the top-bar add button; the sheet composes only while it is true.
    AddWalletOptions(showAddOptions, walletViewModel, onOpen)
}

/** Asks to confirm a wallet's delete: [onDelete] deletes it, [onCancel] keeps it. */
@Composable
internal fun DeleteWalletDialog(onCancel: () -> Unit, onDelete: () -> Unit) = AlertDialog(
    onDismissRequest = onCancel,
    title = { Text(stringResource(R.string.delete_wallet)) },
    text = { Text(stringResource(R.string.delete_wallet_confirm)) },
    confirmButton = { TextButton(onClick = onDelete) { Text(stringResource(R.string.delete)) } },
    dismissButton = { TextButton(onClick = onCancel) { Text(stringResource(R.string.cancel)) } }
)
