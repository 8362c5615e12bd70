package net.rentedex.wallet.ui.screens

/**
 * No-op handler for the theme row; as a data object it is one shared instance.
 */
internal data object ThemeNoOp : () -> Unit {
    override fun invoke() = Unit
}
