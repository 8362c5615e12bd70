package net.rentedex.wallet.ui.screens

/**
 * No-op handler for the open-source licenses row.
 */
internal object LicensesNoOp : () -> Unit {
    /**
     * The empty body means invoking changes no state.
     */
    override fun invoke() {
    }
}
