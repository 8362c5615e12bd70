/*
 * Starts a channel open by marking it in progress and passing the selected type, peer pubkey and
 * amount to onOpen.
 */
package net.rentedex.wallet.ui.lightning

import androidx.compose.runtime.MutableState

/** The open button's click handler in [OpenChannelBottomSheetContent]. */
internal class OpenChannelClick(
    private val onOpen: (ChannelType, String, Long) -> Unit,
    private val isOpening: MutableState<Boolean>,
    private val amountString: MutableState<String>,
    private val selectedType: MutableState<ChannelType>,
    private val peerPubkey: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        setIsOpening(isOpening, true)
        // toLongOrNull yields null for empty, non-numeric or Long-overflowing text, so "" gives
        // 50000, while "120000" gives 120000.
        val amount = getAmountString(amountString).toLongOrNull() ?: 50000L
        onOpen(
            getSelectedType(selectedType),
            getPeerPubkey(peerPubkey),
            amount,
        )
    }
}
