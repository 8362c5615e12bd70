package net.rentedex.wallet.ui.screens

/**
 * No-op handler for the display-currency row; it holds no state.
 */
internal data object DisplayCurrencyNoOp : () -> Unit {
    override fun invoke() = Unit
}
