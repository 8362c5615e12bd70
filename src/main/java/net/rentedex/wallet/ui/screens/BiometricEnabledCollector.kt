/*
 * Copies each Boolean that a collected flow emits into the shared biometric toggle state through
 * setBiometricEnabledState.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class BiometricEnabledCollector(
    private val isBiometricEnabled: MutableState<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        setBiometricEnabledState(isBiometricEnabled, value)
    }
}
