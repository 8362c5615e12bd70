/*
 * Binds one coin to the freeze-toggle callback as a no-argument action.
 */
package net.rentedex.wallet.ui.coincontrol

internal class CoinToggleFreezeAction(
    private val onToggleFreeze: (CoinData) -> Unit,
    private val coin: CoinData,
) : () -> Unit {

    override fun invoke() {
        this.onToggleFreeze.invoke(this.coin)
    }
}
