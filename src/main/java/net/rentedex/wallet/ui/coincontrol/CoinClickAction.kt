/*
 * Routes a coin click: in selection mode it toggles that coin's selection, otherwise it hands the
 * coin to the plain click handler.
 */
package net.rentedex.wallet.ui.coincontrol

internal class CoinClickAction(
    private val isSelectionMode: Boolean,
    private val onToggleSelection: (CoinData) -> Unit,
    private val coin: CoinData,
    private val onCoinClick: (CoinData) -> Unit,
) : () -> Unit {

    override fun invoke() {
        if (this.isSelectionMode) {
            this.onToggleSelection.invoke(this.coin)
        } else {
            this.onCoinClick.invoke(this.coin)
        }
    }
}
