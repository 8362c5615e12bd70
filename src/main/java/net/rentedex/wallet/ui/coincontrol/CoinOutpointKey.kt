package net.rentedex.wallet.ui.coincontrol

/**
 * Uses the coin's outpoint as its identity key, so coins with equal outpoints give equal keys.
 */
internal class CoinOutpointKey() : Function1<CoinData, Any> {
    override fun invoke(it: CoinData): Any {
        val outpoint: Any = it.outpoint
        return outpoint
    }
}
