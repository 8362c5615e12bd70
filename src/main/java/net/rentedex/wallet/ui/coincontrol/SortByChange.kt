/*
 * Writes the chosen sort option into shared state, replacing whatever option was set before.
 */
package net.rentedex.wallet.ui.coincontrol

import androidx.compose.runtime.MutableState

internal class SortByChange(
    private val sortBy: MutableState<SortOption>,
) : (SortOption) -> Unit {
    override fun invoke(option: SortOption) {
        sortBy.value = option
    }
}
