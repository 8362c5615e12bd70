/*
 * Immutable UI snapshot whose defaults mean a hidden lock screen, no biometric type and no error.
 */
package net.rentedex.wallet.ui.viewmodel

data class BiometricUiState(
    val showLockScreen: Boolean = false,
    val biometricType: BiometricType = BiometricType.NONE,
    val error: String? = null
)
