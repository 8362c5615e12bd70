/*
 * Builds the dropdown body in a fixed order: one row per wallet, a divider when any wallets exist,
 * then an add-wallet item and a manage-wallets item. Each row and item gets a remembered action
 * object that runs its callback and sets the shared expanded state to false, so any choice closes
 * the menu.
 */
package net.rentedex.wallet.ui.wallet

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import net.rentedex.wallet.R

/**
 * Dropdown menu content.
 */
internal class WalletDropdownContent(
    private val wallets: List<WalletInfo>,
    private val onAddWallet: () -> Unit,
    private val expanded: MutableState<Boolean>,
    private val onManageWallets: () -> Unit,
    private val onWalletSelected: (String) -> Unit,
) {
    /**
     * Because this is a ColumnScope extension, it needs a ColumnScope receiver, such as the
     * content lambda of a DropdownMenu.
     */
    @Composable
    fun ColumnScope.invoke() {
        wallets.forEach { wallet ->
            val onClick = remember(onWalletSelected, wallet, expanded) {
                WalletItemSelectAction(onWalletSelected, wallet, expanded)
            }
            WalletDropdownItem(
                wallet = wallet,
                onClick = onClick,
            )
        }
        
        // With an empty list the divider is skipped, so the menu opens directly on the add-wallet
        // item.
        if (wallets.isNotEmpty()) {
            Divider()
        }
        
        val addWalletAction = remember(onAddWallet, expanded) {
            AddWalletMenuAction(onAddWallet, expanded)
        }
        DropdownMenuItem(
            text = { AddWalletMenuLabel() },
            onClick = addWalletAction,
        )
        
        val manageWalletsAction = remember(onManageWallets, expanded) {
            ManageWalletsMenuAction(onManageWallets, expanded)
        }
        DropdownMenuItem(
            text = { ManageWalletsMenuLabel() },
            onClick = manageWalletsAction,
        )
    }
}

/** A wallet's row in the dropdown: its name and balance, checked when active. */
@Composable
internal fun WalletDropdownItem(wallet: WalletInfo, onClick: () -> Unit) {
    DropdownMenuItem(
        text = {
            Column {
                Text(wallet.name)
                Text(wallet.balance, style = MaterialTheme.typography.bodySmall)
            }
        },
        onClick = onClick,
        trailingIcon = { if (wallet.isActive) Icon(Icons.Default.Check, stringResource(R.string.selected)) },
    )
}

@Composable
internal fun AddWalletMenuLabel() = Text(stringResource(R.string.add_wallet))

@Composable
internal fun ManageWalletsMenuLabel() = Text(stringResource(R.string.manage_wallets))
