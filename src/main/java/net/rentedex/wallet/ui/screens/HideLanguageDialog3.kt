package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Identical to the other language-dialog callbacks; invoking it passes false.
 */
internal class HideLanguageDialog3(
    private val showLanguageDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowLanguageDialog(showLanguageDialog, false)
    }
}
