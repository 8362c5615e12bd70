package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Hides the language dialog once a language is picked.
 */
internal class CloseLanguageDialogAfterPick(
    private val showLanguageDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowLanguageDialog(showLanguageDialog, false)
    }
}
