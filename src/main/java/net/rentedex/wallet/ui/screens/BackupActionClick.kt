package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Click handler of the backup button: marks the PIN dialog as being for a backup and opens it.
 */
internal class BackupActionClick(
    private val isBackupAction: MutableState<Boolean>,
    private val showPINDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isBackupAction.value = true
        showPINDialog.value = true
    }
}
