package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState
import net.rentedex.wallet.ui.viewmodel.BiometricAuthManager

/**
 * Confirms the PIN removal: deletes the stored PIN, clears the enabled flag and
 * dismisses the dialog.
 */
internal suspend fun removePinAndClose(
    biometricManager: BiometricAuthManager?,
    isPINEnabled: MutableState<Boolean>,
    showRemovePINDialog: MutableState<Boolean>
) {
    // With a null manager nothing is deleted, yet both flags below are still cleared.
    biometricManager?.removePIN()
    // The flags change only after removePIN returns. If it throws, the dialog stays open and the
    // PIN still shows as enabled.
    isPINEnabled.value = false
    showRemovePINDialog.value = false
}
