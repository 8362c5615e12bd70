package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import net.rentedex.wallet.ui.viewmodel.BiometricAuthManager

internal suspend fun checkPin(
    secureKeyManager: BiometricAuthManager,
    haptic: HapticFeedback,
    onSuccess: () -> Unit,
    pin: MutableState<String>,
    attemptsRemaining: MutableState<Int>,
    isLockedOut: MutableState<Boolean>,
    remainingSeconds: MutableState<Int>,
    errorMessage: MutableState<String>,
) {
    val isCorrect = secureKeyManager.verifyPIN(pin.value)

    if (isCorrect) {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        onSuccess()
    } else {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        // Each wrong PIN costs one attempt; zero or below triggers lockout instead of a retry.
        attemptsRemaining.value--

        if (attemptsRemaining.value <= 0) {
            secureKeyManager.startLockout()
            isLockedOut.value = true
            // The lockout countdown starts at 300 seconds, which is five minutes.
            remainingSeconds.value = 300
        } else {
            errorMessage.value = "Incorrect PIN"
            // Only a miss that leaves attempts clears the entry for retyping.
            pin.value = ""
        }
    }
}
