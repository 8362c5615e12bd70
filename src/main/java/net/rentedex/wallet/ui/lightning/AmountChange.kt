package net.rentedex.wallet.ui.lightning

import androidx.compose.runtime.MutableState

/** Amount change extracted from [OpenChannelBottomSheetContent]. */
internal class AmountChange(
    private val amountString: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Keeps only digits, so "1,5a0" is stored as "150". Signs and decimal points never
        // survive.
        setAmountString(amountString, it.filter { it.isDigit() })
    }
}
