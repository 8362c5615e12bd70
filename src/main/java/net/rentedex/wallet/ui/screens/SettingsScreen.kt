package net.rentedex.wallet.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import net.rentedex.wallet.R
import net.rentedex.wallet.ui.addressbook.AddressBookSettingsRow
import net.rentedex.wallet.ui.viewmodel.BiometricAuthManager

/**
 * Settings, behind Screen.Settings. [onOpen] opens a sub-screen of the shell by its route.
 */
@Composable
fun SettingsScreen(
    biometricManager: BiometricAuthManager,
    activity: FragmentActivity,
    onOpen: (String) -> Unit
) {
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        SettingsSectionTitle(stringResource(R.string.settings_general))
        AddressBookSettingsRow(onOpen)
        SettingsSectionTitle(stringResource(R.string.settings_security))
        SettingsSectionTitle(stringResource(R.string.settings_network))
        SettingsSectionTitle(stringResource(R.string.settings_backup))
        CloudBackupSettingsRow(onOpen)
        SettingsSectionTitle(stringResource(R.string.settings_about))
    }
}

@Composable
fun SettingsSectionTitle(title: String) {
    Text(
        title,
        style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.padding(start = 16.dp, top = 24.dp, bottom = 8.dp)
    )
}
