/*
 * Flips a shared Boolean state on each call, so it can serve directly as a click callback.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

internal class ToggleRawHex(
    private val showRawHex: MutableState<Boolean>,
) : () -> Unit {
    override operator fun invoke() {
        showRawHex.value = !showRawHex.value
    }
}
