/*
 * Runs a two-step PIN entry on local state. The first full entry is checked by
 * biometricManager.isWeakPIN and held in chosen, and the second must equal it before setPIN is
 * called in a coroutine. Each full entry is cleared at once, so the keypad starts over for the
 * next step. A mismatch drops chosen and goes back to the first step. A weak first entry stays in
 * that step and lists its reasons.
 */
package net.rentedex.wallet.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import net.rentedex.wallet.R
import net.rentedex.wallet.ui.viewmodel.BiometricAuthManager

/** Sets up or changes the PIN: six digits, a weak one refused, then the same again. */
@Composable
fun PinSetupScreen(biometricManager: BiometricAuthManager, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Null while the first PIN is awaited; this also picks which heading is shown.
    var chosen by remember { mutableStateOf<String?>(null) }
    var pin by remember { mutableStateOf("") }
    var errors by remember { mutableStateOf(emptyList<Int>()) }

    fun submit(entered: String) {
        // Cleared before any branch, so the dots reset whether the entry is kept, refused or sent.
        pin = ""
        val first = chosen
        when {
            first == null && biometricManager.isWeakPIN(entered) -> errors = weakPinReasons(entered)
            first == null -> { chosen = entered; errors = emptyList() }
            first != entered -> { chosen = null; errors = listOf(R.string.pins_do_not_match) }
            else -> scope.launch {
                if (biometricManager.setPIN(entered)) {
                    Toast.makeText(context, R.string.pin_set_success, Toast.LENGTH_SHORT).show()
                    onBack()
                }
            }
        }
    }

    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            stringResource(if (chosen == null) R.string.create_6_digit_pin else R.string.re_enter_pin),
            style = MaterialTheme.typography.headlineSmall
        )
        PinDots(pin.length)
        errors.forEach { Text(stringResource(it), color = MaterialTheme.colorScheme.error) }
        // Digits past the full length are ignored, and the digit that completes the PIN submits it
        // at once.
        PinKeypad(
            onDigit = { if (pin.length < PIN_LENGTH) { pin += it; if (pin.length == PIN_LENGTH) submit(pin) } },
            onDelete = { pin = pin.dropLast(1) }
        )
        TextButton(onClick = onBack) { Text(stringResource(R.string.cancel)) }
    }
}

/**
 * Gives the reasons for a PIN already judged weak: always the generic message, plus one specific
 * line when every step between neighbouring digits is the same. Example: "111111" gives steps [0]
 * and the same-digits line, "654321" gives [-1] and the sequential line, and "135790" gives [2,
 * -9] and only the generic line.
 */
private fun weakPinReasons(pin: String): List<Int> {
    val steps = pin.zipWithNext { a, b -> b - a }.distinct()
    return listOf(R.string.weak_pin_detected) + when {
        steps == listOf(0) -> listOf(R.string.pin_same_digits_error)
        steps == listOf(1) || steps == listOf(-1) -> listOf(R.string.pin_sequential_error)
        else -> emptyList()
    }
}
