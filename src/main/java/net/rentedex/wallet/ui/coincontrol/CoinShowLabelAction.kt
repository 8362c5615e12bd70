/*
 * Stores this coin in the shared state that marks which coin to label.
 */
package net.rentedex.wallet.ui.coincontrol

import androidx.compose.runtime.MutableState

internal class CoinShowLabelAction(
    private val coin: CoinData,
    private val coinToLabel: MutableState<CoinData?>,
) : () -> Unit {
    override fun invoke() {
        coinToLabel.value = coin
    }
}
