package net.rentedex.wallet.ui.viewmodel

/**
 * Types of biometric authentication available on the device.
 */
enum class BiometricType(val displayName: String) {
    /**
     * Default biometricType in both BiometricState and BiometricUiState.
     */
    NONE("None"),
    FINGERPRINT("Fingerprint"),
    FACE("Face"),
    IRIS("Iris")
}
