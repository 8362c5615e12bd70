package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Opens the Electrum server / network dialog.
 */
internal class ShowNetworkDialogAction(
    private val showNetworkDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Sets only the flag; the observing composition shows the dialog.
        showNetworkDialog.value = true
    }
}
