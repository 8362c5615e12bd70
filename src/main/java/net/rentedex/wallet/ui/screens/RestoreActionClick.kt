package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Click handler of the restore button: marks the PIN dialog as being for a restore and opens it.
 */
internal class RestoreActionClick(
    private val isBackupAction: MutableState<Boolean>,
    private val showPINDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isBackupAction.value = false
        showPINDialog.value = true
    }
}
