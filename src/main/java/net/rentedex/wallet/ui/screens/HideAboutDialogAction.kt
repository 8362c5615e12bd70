/*
 * Wraps the about-dialog flag as a click callback that writes false, undoing
 * ShowAboutDialogAction.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Closes the about-app dialog.
 */
internal class HideAboutDialogAction(
    private val showAboutDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAboutDialog.value = false
    }
}
