package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Same behaviour as the other language-dialog callbacks: passes false.
 */
internal class HideLanguageDialog2(
    private val showLanguageDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowLanguageDialog(showLanguageDialog, false)
    }
}
