package net.rentedex.wallet.ui.coincontrol

/**
 * Passes the coin to the callback, which does the actual freezing and unfreezing.
 */
internal class CoinToggleFreezeAction(
    private val onToggleFreeze: Function1<CoinData, Unit>,
    private val coin: CoinData,
) : Function0<Unit> {

    override fun invoke() {
        this.onToggleFreeze.invoke(this.coin)
    }
}
