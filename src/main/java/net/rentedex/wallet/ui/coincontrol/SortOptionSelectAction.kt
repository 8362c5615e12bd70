package net.rentedex.wallet.ui.coincontrol

import androidx.compose.runtime.MutableState

/**
 * Reports the chosen sort option and closes the dropdown.
 */
internal class SortOptionSelectAction(
    private val onOptionSelected: (SortOption) -> Unit,
    private val option: SortOption,
    private val expandedState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Closes the menu even when the chosen option is already selected; nothing here compares
        // them.
        onOptionSelected(option)
        expandedState.value = false
    }
}
