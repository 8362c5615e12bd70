package net.rentedex.wallet.ui.viewmodel

/**
 * Biometric authentication state.
 */
data class BiometricState(
    val isAvailable: Boolean = false,
    val isEnabled: Boolean = false,
    val isAuthenticated: Boolean = false,
    val biometricType: BiometricType = BiometricType.NONE,
    val errorMessage: String? = null
)
