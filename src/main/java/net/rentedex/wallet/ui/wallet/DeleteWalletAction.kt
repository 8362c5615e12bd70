/*
 * Confirms a deletion by passing the bound wallet's id to onDeleteWallet, then clears
 * walletToDelete so no wallet stays pending.
 */
package net.rentedex.wallet.ui.wallet

import androidx.compose.runtime.MutableState

internal class DeleteWalletAction(
    private val onDeleteWallet: (String) -> Unit,
    private val wallet: WalletInfo,
    private val walletToDelete: MutableState<WalletInfo?>,
) : () -> Unit {
    override fun invoke() {
        onDeleteWallet(wallet.id)
        walletToDelete.value = null
    }
}
