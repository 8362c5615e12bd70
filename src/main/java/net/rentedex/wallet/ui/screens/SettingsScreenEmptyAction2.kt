package net.rentedex.wallet.ui.screens

/**
 * No-op callback; invoking it has no effect and holds no state.
 */
internal data object SettingsScreenEmptyAction2 : () -> Unit {
    override fun invoke() = Unit
}
