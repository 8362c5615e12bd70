/*
 * Lets a no-argument toggle callback serve as a Boolean change handler, calling it on each change.
 */
package net.rentedex.wallet.ui.lightning

internal class WatchtowerToggleHandler(
    private val onToggle: () -> Unit
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        onToggle()
    }
}
