package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Hides the language dialog when it is dismissed.
 */
internal class DismissLanguageDialog(
    private val showLanguageDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowLanguageDialog(showLanguageDialog, false)
    }
}
