/*
 * Wraps the about-dialog flag as a click callback that writes true, so a row can open it.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Opens the about-app dialog.
 */
internal class ShowAboutDialogAction(
    private val showAboutDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAboutDialog.value = true
    }
}
