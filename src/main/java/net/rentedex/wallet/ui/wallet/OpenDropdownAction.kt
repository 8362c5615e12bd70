/*
 * Click handler that opens the dropdown by setting the shared expanded state to true.
 */
package net.rentedex.wallet.ui.wallet

import androidx.compose.runtime.MutableState

internal class OpenDropdownAction(
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expanded.value = true
    }
}
