/*
 * PinGate reads once whether a PIN is enabled and keeps the answer saveable. It shows
 * PinEntryScreen until that screen reports success, and then shows the content. PinEntryScreen
 * holds the typed digits and the lockout state in local states, and when the sixth digit arrives
 * it passes all of them to checkPin. A lockout effect then counts remainingSeconds down once per
 * second and re-enables the keypad at zero.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.rentedex.wallet.R
import net.rentedex.wallet.ui.viewmodel.BiometricAuthManager

/** Shows [content] once the PIN is entered, when a PIN was set at start; nothing while that is read. */
@Composable
fun PinGate(biometricManager: BiometricAuthManager, content: @Composable () -> Unit) {
    // null means not yet known, and nothing is drawn; the value is saveable, so once it is false
    // after a correct PIN, recreation shows the content without asking again.
    var askPin by rememberSaveable { mutableStateOf<Boolean?>(null) }
    // Reads the setting only while askPin is still unknown.
    LaunchedEffect(Unit) { if (askPin == null) askPin = biometricManager.isPINEnabled() }
    when (askPin) {
        // Success sets askPin to false, which swaps the PIN screen for the content.
        true -> PinEntryScreen(biometricManager) { askPin = false }
        false -> content()
        null -> Unit
    }
}

/** Asks for the PIN: attempts remaining, a lockout with a countdown, the forgot-PIN dialog. */
@Composable
fun PinEntryScreen(biometricManager: BiometricAuthManager, onSuccess: () -> Unit) {
    val haptic = LocalHapticFeedback.current
    val scope = rememberCoroutineScope()
    val pin = remember { mutableStateOf("") }
    // Starts at 0; this state, like the lockout and error states, is handed to checkPin, which
    // gets the whole set.
    val attemptsRemaining = remember { mutableStateOf(0) }
    val isLockedOut = remember { mutableStateOf(false) }
    val remainingSeconds = remember { mutableStateOf(0) }
    val errorMessage = remember { mutableStateOf("") }
    val showForgotDialog = remember { mutableStateOf(false) }
    // On entry, a lockout that is still running brings back its remaining seconds before the flag
    // is set, so the countdown effect starts with the right value.
    LaunchedEffect(Unit) {
        if (biometricManager.isLockedOut()) {
            remainingSeconds.value = biometricManager.getRemainingLockoutSeconds()
            isLockedOut.value = true
        }
    }
    // Keyed on isLockedOut, so the countdown starts whenever the flag turns true.
    LaunchedEffect(isLockedOut.value) {
        if (!isLockedOut.value) return@LaunchedEffect
        // 30 seconds takes thirty passes of about one second each; a value of 0 or less ends the
        // lockout at once.
        while (remainingSeconds.value > 0) { delay(1000); remainingSeconds.value-- }
        // When the lockout ends, the flag, the error and the typed digits are all cleared.
        isLockedOut.value = false
        errorMessage.value = ""
        pin.value = ""
    }

    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(stringResource(R.string.enter_your_6_digit_pin), style = MaterialTheme.typography.headlineSmall)
        // One filled dot per typed digit.
        PinDots(pin.value.length)
        // The lockout message takes priority: while locked out, the error and attempts lines are
        // hidden.
        if (isLockedOut.value) {
            Text(stringResource(R.string.too_many_attempts), color = MaterialTheme.colorScheme.error)
            Text(stringResource(R.string.try_again_in_seconds, remainingSeconds.value))
        } else if (errorMessage.value.isNotEmpty()) {
            Text(errorMessage.value, color = MaterialTheme.colorScheme.error)
            Text(stringResource(R.string.attempts_remaining, attemptsRemaining.value))
        }
        // Digits after the sixth are ignored, and reaching six starts checkPin once. While locked
        // out, both the digit keys and the delete key are disabled.
        PinKeypad(
            onDigit = {
                if (pin.value.length < PIN_LENGTH) {
                    pin.value += it
                    if (pin.value.length == PIN_LENGTH) scope.launch {
                        checkPin(biometricManager, haptic, onSuccess, pin, attemptsRemaining, isLockedOut, remainingSeconds, errorMessage)
                    }
                }
            },
            onDelete = { pin.value = pin.value.dropLast(1) },
            enabled = !isLockedOut.value,
            modifier = Modifier.weight(1f, fill = false)
        )
        // Opens a dialog that only shows the forgot-PIN message.
        TextButton(onClick = { showForgotDialog.value = true }) { Text(stringResource(R.string.forgot_pin)) }
    }
    // Dismissing the dialog and its Close button both just hide it.
    if (showForgotDialog.value) {
        AlertDialog(
            onDismissRequest = dismissForgotDialog(showForgotDialog),
            confirmButton = { TextButton(onClick = closeForgotDialog(showForgotDialog)) { Text(stringResource(R.string.close)) } },
            title = { Text(stringResource(R.string.forgot_pin)) },
            text = { Text(stringResource(R.string.forgot_pin_message)) }
        )
    }
}
