/*
 * Mirrors each Boolean from a collected flow into the shared PIN-enabled state via
 * setPinEnabledState.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class PinEnabledCollector(
    private val isPINEnabled: MutableState<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        setPinEnabledState(isPINEnabled, value)
    }
}
