package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Callback that always passes false for the language dialog flag.
 */
internal class HideLanguageDialog1(
    private val showLanguageDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowLanguageDialog(showLanguageDialog, false)
    }
}
