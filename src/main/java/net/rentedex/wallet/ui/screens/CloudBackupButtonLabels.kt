package net.rentedex.wallet.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.rentedex.wallet.R
import net.rentedex.wallet.backup.CloudBackupState

/** Label of the backup button: a progress indicator while a backup runs. */
@Composable
internal fun BackupButtonLabel(state: State<CloudBackupState>) {
    if (state.value.isBackingUp) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
    else Text(stringResource(R.string.backup_now))
}

/** Label of the restore button: a progress indicator while a restore runs. */
@Composable
internal fun RestoreButtonLabel(state: State<CloudBackupState>) {
    if (state.value.isRestoring) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
    else Text(stringResource(R.string.restore_from_backup))
}
