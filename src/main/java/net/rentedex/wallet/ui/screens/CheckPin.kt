/*
 * Checks an entered PIN with the biometric manager and writes the outcome into the screen's
 * Compose state holders. Success calls onSuccess; failure either sets the lockout countdown and
 * flag, or shows the attempts left with an error.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import net.rentedex.wallet.ui.viewmodel.BiometricAuthManager

internal suspend fun checkPin(
    biometricManager: BiometricAuthManager,
    haptic: HapticFeedback,
    onSuccess: () -> Unit,
    pin: MutableState<String>,
    attemptsRemaining: MutableState<Int>,
    isLockedOut: MutableState<Boolean>,
    remainingSeconds: MutableState<Int>,
    errorMessage: MutableState<String>,
) {
    if (biometricManager.verifyPIN(pin.value)) {
        // Both outcomes give the same LongPress feedback, so touch alone does not tell success
        // from failure.
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        onSuccess()
    } else {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        // The manager counts the failures and starts the lockout; the screen shows what it decided.
        if (biometricManager.isLockedOut()) {
            remainingSeconds.value = biometricManager.getRemainingLockoutSeconds()
            isLockedOut.value = true
        } else {
            attemptsRemaining.value = biometricManager.getRemainingAttempts()
            errorMessage.value = "Incorrect PIN"
            // The typed PIN is cleared only here; when lockout begins it stays in state.
            pin.value = ""
        }
    }
}
