/*
 * Binds one watchtower to the remove callback, so invoking it removes that tower.
 */
package net.rentedex.wallet.ui.lightning

internal class RemoveWatchtowerAction(
    private val onRemove: (Watchtower) -> Unit,
    private val tower: Watchtower
) : () -> Unit {
    override fun invoke() {
        onRemove(tower)
    }
}
