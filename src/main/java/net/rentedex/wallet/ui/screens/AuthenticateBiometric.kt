package net.rentedex.wallet.ui.screens

import androidx.fragment.app.FragmentActivity

import net.rentedex.wallet.ui.viewmodel.BiometricAuthManager

internal suspend fun authenticateBiometric(
    activity: FragmentActivity?,
    biometricManager: BiometricAuthManager,
): Boolean {
    // A null activity skips authentication silently, with no error raised, and counts as not authenticated.
    return activity?.let { act ->
        biometricManager.authenticate(act)
    } ?: false
}
