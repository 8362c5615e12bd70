package net.rentedex.wallet.ui.screens

/**
 * Stateless no-op callback; as a data object it is one shared instance.
 */
internal data object SettingsScreenEmptyAction1 : () -> Unit {
    override fun invoke() = Unit
}
