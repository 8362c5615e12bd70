/*
 * Lays out the settings list and the dialogs it opens, driven by MutableState flags held here. A
 * row sets a flag, and each dialog is drawn after the list while its flag is true and clears it
 * when closed. The PIN and biometric switches mirror two flows of biometricManager, which are
 * collected while the screen is shown. Sub-screens open through onOpen with a route string. The
 * recovery phrase is fetched through loadRecoveryPhrase only inside its dialog, after a biometric
 * check when biometrics are on.
 */
package net.rentedex.wallet.ui.screens

import android.app.LocaleManager
import android.content.Context
import android.os.Build
import android.os.LocaleList
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.launch
import net.rentedex.wallet.BuildConfig
import net.rentedex.wallet.R
import net.rentedex.wallet.ui.lightning.LightningSettingsEntry
import net.rentedex.wallet.ui.addressbook.AddressBookSettingsRow
import net.rentedex.wallet.ui.viewmodel.BiometricAuthManager

/**
 * Settings, behind Screen.Settings. [onOpen] opens a sub-screen of the shell by its route;
 * [loadRecoveryPhrase] gives the wallet's phrase (WalletViewModel.exportMnemonic).
 */
@Composable
fun SettingsScreen(
    biometricManager: BiometricAuthManager,
    activity: FragmentActivity,
    onOpen: (String) -> Unit,
    loadRecoveryPhrase: suspend () -> Result<String>,
    onDeleteWallet: () -> Unit = {}
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val biometricState = biometricManager.state.collectAsState()
    // Both start false and stay false until the flows below deliver their first values.
    val isPINEnabled = remember { mutableStateOf(false) }
    val isBiometricEnabled = remember { mutableStateOf(false) }
    val showLanguageDialog = remember { mutableStateOf(false) }
    val showRemovePINDialog = remember { mutableStateOf(false) }
    val showBackupDialog = remember { mutableStateOf(false) }
    val showAboutDialog = remember { mutableStateOf(false) }
    val showNetworkDialog = remember { mutableStateOf(false) }
    val showDeleteConfirm = remember { mutableStateOf(false) }
    // collect does not return while the flow is active, so the biometric flow runs in a child
    // coroutine and the PIN flow can be collected alongside it. Both stop when the screen leaves
    // composition or biometricManager changes.
    LaunchedEffect(biometricManager) {
        launch { biometricManager.isBiometricEnabledFlow.collect(BiometricEnabledCollector(isBiometricEnabled)) }
        biometricManager.isPINEnabledFlow.collect(PinEnabledCollector(isPINEnabled))
    }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        SettingsSectionTitle(stringResource(R.string.settings_general))
        SettingsItem(Icons.Filled.Language, stringResource(R.string.language), stringResource(R.string.language_desc),
            onClick = { setShowLanguageDialog(showLanguageDialog, true) })
        // ThemeNoOp does nothing, so tapping the theme row has no effect.
        SettingsItem(Icons.Filled.Palette, stringResource(R.string.theme), stringResource(R.string.theme_desc),
            onClick = ThemeNoOp)
        // The subtitle is the fixed text USD, not a stored setting.
        SettingsItem(Icons.Filled.AttachMoney, stringResource(R.string.display_currency), "USD",
            onClick = DisplayCurrencyNoOp)
        AddressBookSettingsRow(onOpen)
        SettingsSectionTitle(stringResource(R.string.settings_security))
        // The first argument opens the PIN setup sub-screen through the pin_setup route.
        SecuritySettingsItems(
            { onOpen("pin_setup") }, showRemovePINDialog, biometricManager, biometricState, showBackupDialog,
            isPINEnabled, isBiometricEnabled, coroutineScope, activity
        )
        SettingsSectionTitle(stringResource(R.string.settings_network))
        NetworkSettingsItems(showNetworkDialog)
        LightningSettingsEntry(onOpen)
        SettingsSectionTitle(stringResource(R.string.settings_backup))
        CloudBackupSettingsRow(onOpen)
        SettingsSectionTitle(stringResource(R.string.settings_about))
        AboutSettingsItems(showAboutDialog)
        // The content object is remembered per state holder, so it is built once and only invoked
        // on each recomposition.
        remember(showDeleteConfirm) { DangerZoneContent(showDeleteConfirm) }.run { invoke() }
    }

    // The dialogs come after the Column so they overlay it; each one exists only while its flag is
    // true.
    if (showLanguageDialog.value) {
        AlertDialog(
            onDismissRequest = DismissLanguageDialog(showLanguageDialog),
            confirmButton = { TextButton(onClick = CancelLanguageDialog(showLanguageDialog)) { Text(stringResource(R.string.cancel)) } },
            title = { Text(stringResource(R.string.select_language)) },
            text = {
                Column {
                    // Only English and Arabic are offered, by their BCP 47 tags.
                    listOf("en" to R.string.english, "ar" to R.string.arabic).forEach { (tag, name) ->
                        Text(stringResource(name), Modifier.fillMaxWidth().clickable {
                            // The dialog closes after a pick even where applyAppLanguage sets
                            // nothing.
                            applyAppLanguage(context, tag)
                            CloseLanguageDialogAfterPick(showLanguageDialog)()
                        }.padding(12.dp))
                    }
                }
            }
        )
    }
    if (showRemovePINDialog.value) {
        AlertDialog(
            onDismissRequest = HideRemovePinDialog(showRemovePINDialog),
            confirmButton = {
                TextButton(onClick = {
                    coroutineScope.launch {
                        // The toast waits until removePinAndClose returns, since both run in the
                        // same coroutine.
                        removePinAndClose(biometricManager, isPINEnabled, showRemovePINDialog)
                        Toast.makeText(context, R.string.pin_removed, Toast.LENGTH_SHORT).show()
                    }
                }) { Text(stringResource(R.string.remove_pin)) }
            },
            dismissButton = { TextButton(onClick = HideRemovePinDialog(showRemovePINDialog)) { Text(stringResource(R.string.cancel)) } },
            title = { Text(stringResource(R.string.remove_pin)) },
            text = { Text(stringResource(R.string.remove_pin_confirm)) }
        )
    }
    if (showBackupDialog.value) {
        // The effect inside the dialog keeps the biometric setting from when the dialog opened.
        RecoveryPhraseDialog(showBackupDialog, biometricManager, activity, isBiometricEnabled.value, loadRecoveryPhrase)
    }
    if (showAboutDialog.value) {
        // The version text comes from BuildConfig.VERSION_NAME of the build.
        InfoDialog(stringResource(R.string.about), stringResource(R.string.about_description) + "\n\n" +
            stringResource(R.string.app_version, BuildConfig.VERSION_NAME), HideAboutDialogAction(showAboutDialog))
    }
    if (showNetworkDialog.value) {
        // The network info is fixed text: the ELECTRUM_SERVER constant and a mainnet label.
        InfoDialog(stringResource(R.string.electrum_server),
            "$ELECTRUM_SERVER\n${stringResource(R.string.network_type)}: ${stringResource(R.string.mainnet)}") {
            showNetworkDialog.value = false
        }
    }
    if (showDeleteConfirm.value) {
        AlertDialog(
            onDismissRequest = { showDeleteConfirm.value = false },
            confirmButton = {
                TextButton(onClick = { showDeleteConfirm.value = false; onDeleteWallet() }) {
                    Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = { TextButton(onClick = { showDeleteConfirm.value = false }) { Text(stringResource(R.string.cancel)) } },
            title = { Text(stringResource(R.string.delete_wallet)) },
            text = { Text(stringResource(R.string.delete_wallet_confirm)) }
        )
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

/**
 * onClose serves both the close button and an outside dismissal. The text scrolls, so long content
 * such as the phrase fits.
 */
@Composable
private fun InfoDialog(title: String, text: String, onClose: () -> Unit) = AlertDialog(
    onDismissRequest = onClose,
    confirmButton = { TextButton(onClick = onClose) { Text(stringResource(R.string.close)) } },
    title = { Text(title) },
    text = { Text(text, Modifier.verticalScroll(rememberScrollState())) }
)

/** Shows the wallet's words, after a biometric prompt when biometrics are enabled. */
@Composable
private fun RecoveryPhraseDialog(
    show: MutableState<Boolean>,
    biometricManager: BiometricAuthManager,
    activity: FragmentActivity,
    askBiometric: Boolean,
    loadRecoveryPhrase: suspend () -> Result<String>
) {
    // Null until loading finishes; until then the dialog draws nothing.
    var phrase by remember { mutableStateOf<Result<String>?>(null) }
    // Keyed on Unit, it runs once each time the dialog enters composition. Closing removes the
    // dialog, so reopening it asks and loads again.
    LaunchedEffect(Unit) {
        // A false result from authenticateBiometric closes the dialog without loading the phrase.
        if (askBiometric && !authenticateBiometric(activity, biometricManager)) setShowBackupDialog(show, false)
        else phrase = loadRecoveryPhrase()
    }
    val result = phrase ?: return
    InfoDialog(
        stringResource(R.string.recovery_phrase),
        result.fold({ it.split(" ").mapIndexed { i, word -> "${i + 1}. $word" }.joinToString("\n") }, { it.message.orEmpty() })
    ) { setShowBackupDialog(show, false) }
}

/** Makes [tag] the app's own language (per-app locale; the platform keeps it from Android 13). */
private fun applyAppLanguage(context: Context, tag: String) {
    // On older versions the language stays unchanged, and a null LocaleManager also skips the
    // call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        context.getSystemService(LocaleManager::class.java)?.applicationLocales = LocaleList.forLanguageTags(tag)
    }
}
