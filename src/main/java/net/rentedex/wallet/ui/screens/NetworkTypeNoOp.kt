package net.rentedex.wallet.ui.screens

/**
 * No-op handler for the network-type row.
 */
internal object NetworkTypeNoOp : () -> Unit {
    /**
     * The empty body means invoking has no effect, like the row's inline handler.
     */
    override fun invoke() {
    }
}
