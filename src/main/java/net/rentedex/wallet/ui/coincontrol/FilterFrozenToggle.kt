/*
 * Flips the shared frozen-filter flag on each call, so two calls restore it.
 */
package net.rentedex.wallet.ui.coincontrol

import androidx.compose.runtime.MutableState

internal class FilterFrozenToggle(
    private val filterFrozen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        filterFrozen.value = !filterFrozen.value
    }
}
