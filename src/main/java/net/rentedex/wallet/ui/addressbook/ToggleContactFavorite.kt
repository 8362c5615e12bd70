/*
 * Binds one contact to the toggle callback, giving a parameterless click handler.
 */
package net.rentedex.wallet.ui.addressbook

internal fun ToggleContactFavorite(onToggleFavorite: (ContactData) -> Unit, contact: ContactData): () -> Unit {
    return { onToggleFavorite(contact) }
}
