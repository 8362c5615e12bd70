package net.rentedex.wallet.ui.screens

import androidx.fragment.app.FragmentActivity

import net.rentedex.wallet.ui.viewmodel.BiometricAuthManager

private suspend fun authenticateBiometric(
    activity: FragmentActivity?,
    secureKeyManager: BiometricAuthManager,
) {
    // A null activity skips authentication silently, with no error raised.
    activity?.let { act ->
        secureKeyManager.authenticate(act)
    }
}
