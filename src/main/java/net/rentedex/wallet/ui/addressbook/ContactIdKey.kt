/*
 * Extracts a contact's id so list items can be keyed by contact.
 */
package net.rentedex.wallet.ui.addressbook

internal val ContactIdKey: (ContactData) -> Any = { it.id }
