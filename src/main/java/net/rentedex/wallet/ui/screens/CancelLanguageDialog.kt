package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Hides the language dialog from its Cancel button.
 */
internal class CancelLanguageDialog(
    private val showLanguageDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowLanguageDialog(showLanguageDialog, false)
    }
}
