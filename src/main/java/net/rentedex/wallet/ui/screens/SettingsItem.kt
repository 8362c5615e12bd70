/*
 * Draws single rows of the settings list as Material ListItems and offers plain setters for the
 * dialog and switch flags that SettingsScreen keeps as MutableState.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import net.rentedex.wallet.R
import net.rentedex.wallet.ui.viewmodel.BiometricType

/** One settings row: icon, title and subtitle; the whole row is clickable. */
@Composable
fun SettingsItem(
    icon: ImageVector,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    iconTint: Color = MaterialTheme.colorScheme.primary
) {
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = { Text(subtitle) },
        leadingContent = { Icon(icon, contentDescription = null, tint = iconTint) },
        modifier = Modifier.clickable(onClick = onClick)
    )
}

/** The biometric row: a switch that asks [onToggle] for the new value. */
@Composable
internal fun BiometricSettingItem(biometricType: BiometricType, isEnabled: Boolean, onToggle: (Boolean) -> Unit) {
    // Tapping the row and flipping the switch both call onToggle with the opposite of isEnabled.
    // Neither changes the switch itself, which follows isEnabled, so the caller must update that
    // value for the switch to move.
    ListItem(
        headlineContent = { Text(stringResource(R.string.use_biometrics)) },
        supportingContent = { Text(biometricType.displayName) },
        leadingContent = { Icon(Icons.Filled.Fingerprint, contentDescription = null, tint = MaterialTheme.colorScheme.primary) },
        trailingContent = { Switch(checked = isEnabled, onCheckedChange = onToggle) },
        modifier = Modifier.clickable { onToggle(!isEnabled) }
    )
}

@Composable
internal fun DeleteButtonLabel() = Text(stringResource(R.string.delete_wallet))

/**
 * Each setter only writes the value; any composable reading that state recomposes with it.
 */
internal fun setShowLanguageDialog(state: MutableState<Boolean>, show: Boolean) { state.value = show }
internal fun setShowRemovePinDialog(state: MutableState<Boolean>, show: Boolean) { state.value = show }
internal fun setShowBackupDialog(state: MutableState<Boolean>, show: Boolean) { state.value = show }
internal fun setBiometricEnabledState(state: MutableState<Boolean>, enabled: Boolean) { state.value = enabled }
internal fun setPinEnabledState(state: MutableState<Boolean>, enabled: Boolean) { state.value = enabled }
