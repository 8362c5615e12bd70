package net.rentedex.wallet.ui.lightning

import androidx.compose.runtime.MutableState

/** The peer pubkey field's change handler in [OpenChannelBottomSheetContent]. */
internal class PeerPubkeyChange(
    private val peerPubkey: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        // Stores the text exactly as typed, with no trimming or validation.
        setPeerPubkey(peerPubkey, text)
    }
}
