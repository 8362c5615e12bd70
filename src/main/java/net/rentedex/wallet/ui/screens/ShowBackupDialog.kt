/*
 * Opens the backup dialog when invoked by setting its shared visibility state to true.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowBackupDialog(
    private val showBackupDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowBackupDialog(showBackupDialog, true)
    }
}
