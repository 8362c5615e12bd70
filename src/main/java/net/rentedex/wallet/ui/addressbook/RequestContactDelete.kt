/*
 * Builds a handler that only records the contact in contactToDelete; no deletion happens here.
 */
package net.rentedex.wallet.ui.addressbook

import androidx.compose.runtime.MutableState

internal fun RequestContactDelete(
    contact: ContactData,
    contactToDelete: MutableState<ContactData?>
): () -> Unit {
    return {
        contactToDelete.value = contact
    }
}
