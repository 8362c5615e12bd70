/*
 * Emits the security section's rows, chosen from caller-owned state. The PIN flag selects either
 * the change and remove rows or a single set-up row, and the biometric state selects a toggle or
 * an inert placeholder. Clicks either call the navigation callback or set caller-owned dialog
 * flags to true, while the biometric toggle hands the scope, activity, manager and flag to
 * BiometricToggleAction. Because the branches read MutableState values, changing those flags
 * re-runs this composable and swaps the rows.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import net.rentedex.wallet.R
import net.rentedex.wallet.ui.viewmodel.BiometricAuthManager
import net.rentedex.wallet.ui.viewmodel.BiometricState

/**
 * Renders the security section: PIN setup/change/remove, biometric toggle
 * (or unavailable hint), and the view-recovery-phrase item.
 */
@Composable
internal fun SecuritySettingsItems(
    onNavigateToPINSetup: () -> Unit,
    showRemovePINDialog: MutableState<Boolean>,
    biometricManager: BiometricAuthManager?,
    biometricState: State<BiometricState?>?,
    showBackupDialog: MutableState<Boolean>,
    isPINEnabled: MutableState<Boolean>,
    isBiometricEnabled: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    activity: FragmentActivity?,
) {
    // The change and set-up rows call the same onNavigateToPINSetup callback; only their labels
    // depend on the PIN flag.
    if (isPINEnabled.value) {
        SettingsItem(
            icon = Icons.Filled.Lock,
            title = "Change PIN",
            subtitle = "Update your 6-digit PIN",
            onClick = onNavigateToPINSetup
        )
        // No PIN is removed here: this only raises the confirmation dialog flag, and the icon is
        // drawn in the theme's error color.
        SettingsItem(
            icon = Icons.Filled.LockOpen,
            title = "Remove PIN",
            subtitle = "Disable PIN protection",
            onClick = ShowRemovePinDialog(showRemovePINDialog),
            iconTint = MaterialTheme.colorScheme.error
        )
    } else {
        SettingsItem(
            icon = Icons.Filled.Lock,
            title = "Set Up PIN",
            subtitle = "Add a 6-digit PIN for extra security",
            onClick = onNavigateToPINSetup
        )
    }
    // Dividers separate the PIN, biometric and recovery-phrase groups.
    Divider(modifier = Modifier.padding(horizontal = 16.dp))

    // Biometric Authentication
    if (biometricManager != null && biometricState != null && biometricState.value?.isAvailable == true) {
        // The !! holds because this branch runs only when biometricState.value is non-null with
        // isAvailable true. A null manager, null state, null value or false availability each
        // falls through to the placeholder row.
        BiometricSettingItem(
            biometricType = biometricState.value!!.biometricType,
            isEnabled = isBiometricEnabled.value,
            onToggle = BiometricToggleAction(coroutineScope, activity, biometricManager, isBiometricEnabled)
        )
    } else {
        // Show placeholder if biometric not available
        SettingsItem(
            icon = Icons.Filled.Fingerprint,
            title = stringResource(R.string.biometric_auth),
            subtitle = "Not available on this device",
            onClick = BiometricUnavailableNoOp
        )
    }
    Divider(modifier = Modifier.padding(horizontal = 16.dp))
    // Like the other dialog rows, this only sets the backup dialog flag to true; revealing the
    // phrase is left to whatever observes it.
    SettingsItem(
        icon = Icons.Filled.Key,
        title = stringResource(R.string.view_recovery_phrase),
        subtitle = stringResource(R.string.view_recovery_phrase_desc),
        onClick = ShowBackupDialog(showBackupDialog)
    )
}
