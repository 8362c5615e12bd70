package net.rentedex.wallet.ui.lightning

import androidx.compose.runtime.MutableState

/** The amount field's change handler, shared by [OpenChannelBottomSheetContent] and [ReceiveLightningScreen]. */
internal class AmountChange(
    private val amountString: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        // Keeps only digits, so "1,5a0" is stored as "150". Signs and decimal points never
        // survive.
        setAmountString(amountString, text.filter { it.isDigit() })
    }
}
