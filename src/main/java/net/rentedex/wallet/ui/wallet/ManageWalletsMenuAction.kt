/*
 * Runs the manage-wallets callback first, then sets expanded to false so the dropdown closes.
 */
package net.rentedex.wallet.ui.wallet

import androidx.compose.runtime.MutableState

internal class ManageWalletsMenuAction(
    private val onManageWallets: () -> Unit,
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onManageWallets()
        expanded.value = false
    }
}
