package net.rentedex.wallet.ui.screens

/**
 * Another shared no-op callback; calling it changes nothing anywhere.
 */
internal data object SettingsScreenEmptyAction3 : () -> Unit {
    override fun invoke() = Unit
}
