/*
 * A settings row that opens this screen through the route "cloud_backup", and the screen itself,
 * which signs in to Google and backs up or restores the recovery phrase with a PIN through one
 * CloudBackupManager. The screen reads the manager's state flow and its last-backup and
 * auto-backup flows, and it redraws whenever they emit. The isBackupAction and showPINDialog
 * states are created here, handed to CloudBackupActionsContent and read again by the PIN dialog.
 * Whatever sets them decides whether the dialog encrypts a new backup with the PIN or decrypts the
 * existing one.
 */
package net.rentedex.wallet.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import net.rentedex.wallet.R
import net.rentedex.wallet.backup.CloudBackupManager
import java.text.DateFormat
import java.util.Date

/** The row in Settings' backup section that opens [CloudBackupScreen]. */
@Composable
fun CloudBackupSettingsRow(onOpen: (String) -> Unit) {
    // The whole row is clickable and passes the route string to onOpen, so that string must match
    // the caller's navigation route for this screen.
    ListItem(
        headlineContent = { Text(stringResource(R.string.cloud_backup)) },
        supportingContent = { Text(stringResource(R.string.backup_to_cloud_desc)) },
        leadingContent = { Icon(Icons.Filled.Cloud, contentDescription = null, tint = MaterialTheme.colorScheme.primary) },
        modifier = Modifier.clickable { onOpen("cloud_backup") }
    )
}

/**
 * Backs the recovery phrase given by [mnemonic] up to Google Drive, encrypted with a PIN, and hands
 * the words of a restored backup to [onRestored].
 */
@Composable
fun CloudBackupScreen(onBack: () -> Unit, mnemonic: suspend () -> String?, onRestored: (List<String>) -> Unit) {
    // Sends the system back gesture to the same onBack that the top bar's arrow uses.
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    // The manager gets the application context, not the activity's, and remember keeps the same
    // instance across recompositions of this screen.
    val manager = remember { CloudBackupManager(context.applicationContext) }
    val state = manager.state.collectAsState()
    // The 0L and false are shown until the flows first emit; 0L also keeps the last-backup row
    // hidden, since that row needs a value above 0.
    val lastBackup by manager.lastBackupTimeFlow.collectAsState(0L)
    val autoBackup by manager.isBackupEnabledFlow.collectAsState(false)
    val scope = rememberCoroutineScope()
    // These two states are shared with CloudBackupActionsContent and the PIN dialog below; the
    // dialog reads isBackupAction only at the moment it is drawn.
    val isBackupAction = remember { mutableStateOf(true) }
    val showPINDialog = remember { mutableStateOf(false) }
    val actions = remember { CloudBackupActionsContent(isBackupAction, showPINDialog, state) }
    // Keyed on isSignedIn, so the check for an existing backup runs at first composition and again
    // after every sign-in or sign-out.
    LaunchedEffect(state.value.isSignedIn) { manager.checkForExistingBackup() }

    Scaffold(topBar = {
        BackTopBar(stringResource(R.string.cloud_backup), onBack)
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState())) {
            // Signed out, the screen shows only the description and the sign-in button; the error
            // text below is shown in both branches.
            if (!state.value.isSignedIn) {
                Text(stringResource(R.string.backup_to_cloud_desc), Modifier.padding(16.dp))
                // The sign-in client's signIn result is passed straight to handleSignInResult, and
                // the manager's state then switches this screen to the signed-in branch.
                Button(
                    onClick = { manager.handleSignInResult(manager.googleSignInClient.signIn()) },
                    modifier = Modifier.padding(horizontal = 16.dp)
                ) { Text(stringResource(R.string.sign_in_with_google)) }
            } else {
                // A null email shows as an empty line.
                ListItem(
                    headlineContent = { Text(stringResource(R.string.google_drive_connected)) },
                    supportingContent = { Text(state.value.email.orEmpty()) }
                )
                // Draws CloudBackupActionsContent, which was built once with the same
                // isBackupAction, showPINDialog and state that this screen uses.
                with(actions) { invoke() }
                // lastBackup is read as milliseconds since the epoch and formatted with the
                // device's default date and time style.
                if (lastBackup > 0) ListItem(
                    headlineContent = { Text(stringResource(R.string.last_backup)) },
                    supportingContent = { Text(DateFormat.getDateTimeInstance().format(Date(lastBackup))) }
                )
                // Delete is offered only while the state says a backup exists; the call runs in
                // this screen's coroutine scope.
                if (state.value.backupExists) TextButton(onClick = { scope.launch { manager.deleteBackup() } }) {
                    Text(stringResource(R.string.delete_backup))
                }
                // The switch holds no local state: a toggle only calls setBackupEnabled, and the
                // switch moves once isBackupEnabledFlow emits the new value.
                ListItem(
                    headlineContent = { Text(stringResource(R.string.auto_backup)) },
                    trailingContent = {
                        Switch(autoBackup, onCheckedChange = { scope.launch { manager.setBackupEnabled(it) } })
                    }
                )
                // After signing out, isSignedIn changes, which returns the screen to its
                // signed-out branch and reruns the existing-backup check.
                TextButton(onClick = { scope.launch { manager.signOut() } }) { Text(stringResource(R.string.sign_out)) }
            }
            state.value.error?.let {
                Text(it, Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error)
            }
        }
    }

    // The dialog sits outside the Scaffold, and pin is remembered inside this if, so it starts
    // empty each time the dialog opens.
    if (showPINDialog.value) {
        var pin by remember { mutableStateOf("") }
        val backup = isBackupAction.value
        // The field keeps only digits (typing "12a3" gives "123"), and Continue is enabled for any
        // non-empty PIN, with no length limit. The dialog closes before the coroutine starts.
        AlertDialog(
            onDismissRequest = { showPINDialog.value = false },
            title = { Text(stringResource(if (backup) R.string.enter_pin_to_encrypt else R.string.enter_pin_to_decrypt)) },
            text = {
                OutlinedTextField(
                    pin, { pin = it.filter(Char::isDigit) },
                    label = { Text(stringResource(R.string.enter_pin)) },
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    singleLine = true
                )
            },
            confirmButton = {
                TextButton(enabled = pin.isNotEmpty(), onClick = {
                    showPINDialog.value = false
                    scope.launch {
                        // A null phrase skips the backup; otherwise runs of whitespace split it
                        // into words, so "  a  b\nc " gives [a, b, c]. On restore, onRestored gets
                        // the words only when restoreWallet returns a non-null list.
                        if (backup) mnemonic()?.let { manager.backupWallet(it.trim().split(Regex("\\s+")), pin) }
                        else manager.restoreWallet(pin)?.let(onRestored)
                    }
                }) { Text(stringResource(R.string.continue_button)) }
            },
            dismissButton = {
                TextButton(onClick = { showPINDialog.value = false }) { Text(stringResource(R.string.cancel)) }
            }
        )
    }
}
