/*
 * Hides the add options by clearing showAddOptions first, then runs the create-wallet callback.
 */
package net.rentedex.wallet.ui.wallet

import androidx.compose.runtime.MutableState

internal class CreateWalletAction(
    private val onCreateWallet: () -> Unit,
    private val showAddOptions: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAddOptions.value = false
        onCreateWallet()
    }
}
