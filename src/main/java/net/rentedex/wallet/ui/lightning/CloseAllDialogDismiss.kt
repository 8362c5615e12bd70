/*
 * Function object that hides the close-all dialog by setting the shared visibility state it was
 * given to false.
 */
package net.rentedex.wallet.ui.lightning

import androidx.compose.runtime.MutableState

internal class CloseAllDialogDismiss(
    private val showCloseAllDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showCloseAllDialog.value = false
    }
}
