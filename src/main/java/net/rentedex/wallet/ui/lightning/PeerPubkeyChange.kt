package net.rentedex.wallet.ui.lightning

import androidx.compose.runtime.MutableState

/** Peer pubkey change extracted from [OpenChannelBottomSheetContent]. */
internal class PeerPubkeyChange(
    private val peerPubkey: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Stores the text exactly as typed, with no trimming or validation.
        setPeerPubkey(peerPubkey, it)
    }
}
