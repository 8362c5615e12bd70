/*
 * Callable that starts closing all channels through the view model, then clears the shared flag
 * hiding the confirmation dialog.
 */
package net.rentedex.wallet.ui.lightning

import androidx.compose.runtime.MutableState

internal class CloseAllChannelsAction(
    private val viewModel: LightningSettingsViewModel,
    private val showCloseAllDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        viewModel.closeAllChannels()
        showCloseAllDialog.value = false
    }
}
