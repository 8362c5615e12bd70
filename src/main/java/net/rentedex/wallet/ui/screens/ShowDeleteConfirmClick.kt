package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Click handler for the danger-zone delete button.
 */
internal class ShowDeleteConfirmClick(private val showDeleteConfirm: MutableState<Boolean>) : () -> Unit {
    /**
     * This only ever sets the flag to true; nothing here resets it.
     */
    override fun invoke() {
        showDeleteConfirm.value = true
    }
}
