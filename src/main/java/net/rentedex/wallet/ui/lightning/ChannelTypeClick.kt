package net.rentedex.wallet.ui.lightning

import androidx.compose.runtime.MutableState

/** A channel type option's click handler in [OpenChannelBottomSheetContent]. */
internal class ChannelTypeClick(
    private val type: ChannelType,
    private val selectedType: MutableState<ChannelType>,
) : () -> Unit {
    override fun invoke() {
        // Each option holds its own type, and a click overwrites the shared selection.
        setSelectedType(selectedType, type)
    }
}
