/*
 * Closes the remove-PIN dialog by setting its shared visibility state to false.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

internal class HideRemovePinDialog(
    private val showRemovePINDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowRemovePinDialog(showRemovePINDialog, false)
    }
}
