/*
 * Selects a wallet from the dropdown by passing the bound wallet's id to onWalletSelected, then
 * sets expanded to false to close the menu.
 */
package net.rentedex.wallet.ui.wallet

import androidx.compose.runtime.MutableState

internal class WalletItemSelectAction(
    private val onWalletSelected: (String) -> Unit,
    private val wallet: WalletInfo,
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onWalletSelected(wallet.id)
        expanded.value = false
    }
}
