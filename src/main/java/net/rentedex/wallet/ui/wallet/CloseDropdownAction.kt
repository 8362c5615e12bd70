/*
 * Click handler that closes the dropdown by setting the shared expanded state to false.
 */
package net.rentedex.wallet.ui.wallet

import androidx.compose.runtime.MutableState

internal class CloseDropdownAction(
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
    }
}
