/*
 * Lays out an "Actions" block with a full-width backup button and, only while the state reports an
 * existing backup, a restore button below it. Both click handlers are built from the same
 * isBackupAction and showPINDialog states, so the code that owns those states decides what a click
 * leads to. Both buttons read state.value during composition, so they recompose when the backup
 * state changes.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.rentedex.wallet.backup.CloudBackupState

/**
 * Backup/restore action buttons.
 */
internal class CloudBackupActionsContent(
    private val isBackupAction: MutableState<Boolean>,
    private val showPINDialog: MutableState<Boolean>,
    private val state: State<CloudBackupState>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                "Actions",
                style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.primary
            )

            Spacer(modifier = Modifier.height(12.dp))

            // Keyed on the two state objects, remember keeps one handler across recompositions and
            // builds a new one only when different MutableState objects are passed in.
            val onBackupClick = remember(isBackupAction, showPINDialog) { BackupActionClick(isBackupAction, showPINDialog) }
            // While isBackingUp is true this button is disabled, so a second backup can't be
            // started mid-run; restore checks only isRestoring.
            OutlinedButton(
                onClick = onBackupClick,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.value.isBackingUp
            ) {
                BackupButtonLabel(state)
            }

            // Restore button (only show if backup exists)
            if (state.value.backupExists) {
                Spacer(modifier = Modifier.height(8.dp))

                // Because this call sits inside the backupExists branch, the remembered handler
                // leaves composition when backupExists turns false and is created afresh when it
                // turns true again.
                val onRestoreClick = remember(isBackupAction, showPINDialog) { RestoreActionClick(isBackupAction, showPINDialog) }
                OutlinedButton(
                    onClick = onRestoreClick,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !state.value.isRestoring
                ) {
                    RestoreButtonLabel(state)
                }
            }
        }
    }
}
