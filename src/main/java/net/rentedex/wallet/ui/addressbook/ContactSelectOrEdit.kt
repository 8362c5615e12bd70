/*
 * Builds a click handler for one contact that selects it when a selection callback is given, and
 * otherwise passes it to onEditContact.
 */
package net.rentedex.wallet.ui.addressbook

internal fun ContactSelectOrEdit(onSelectContact: ((ContactData) -> Unit)?, contact: ContactData, onEditContact: (ContactData) -> Unit): () -> Unit {
    return {
        if (onSelectContact != null) {
            onSelectContact(contact)
        } else {
            onEditContact(contact)
        }
    }
}
