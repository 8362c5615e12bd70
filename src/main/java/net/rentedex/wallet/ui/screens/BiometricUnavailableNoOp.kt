package net.rentedex.wallet.ui.screens

/**
 * No-op handler for the biometric row shown when the device has no biometrics.
 */
internal data object BiometricUnavailableNoOp : () -> Unit {
    override fun invoke() = Unit
}
