/*
 * Binds one coin to the long-press callback as a no-argument action.
 */
package net.rentedex.wallet.ui.coincontrol

internal class CoinLongPressAction(
    private val onCoinLongPress: (CoinData) -> Unit,
    private val coin: CoinData,
) : () -> Unit {

    override fun invoke() {
        this.onCoinLongPress.invoke(this.coin)
    }
}
