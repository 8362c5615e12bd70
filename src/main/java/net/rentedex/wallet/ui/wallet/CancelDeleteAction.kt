/*
 * Click handler that drops the pending deletion by setting the shared walletToDelete state to
 * null.
 */
package net.rentedex.wallet.ui.wallet

import androidx.compose.runtime.MutableState

internal class CancelDeleteAction(
    private val walletToDelete: MutableState<WalletInfo?>,
) : () -> Unit {
    override fun invoke() {
        walletToDelete.value = null
    }
}
