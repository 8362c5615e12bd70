/*
 * Maps a coin to its outpoint, used as that coin's key.
 */
package net.rentedex.wallet.ui.coincontrol

internal class CoinOutpointKey() : (CoinData) -> Any {
    override fun invoke(coin: CoinData): Any = coin.outpoint
}
