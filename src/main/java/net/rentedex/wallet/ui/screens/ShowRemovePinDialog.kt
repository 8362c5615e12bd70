/*
 * Opens the remove-PIN dialog by setting to true the state that HideRemovePinDialog sets back to
 * false.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowRemovePinDialog(
    private val showRemovePINDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowRemovePinDialog(showRemovePINDialog, true)
    }
}
