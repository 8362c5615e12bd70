/*
 * Builds the contact picker's lazy list rows as a function object that is invoked with a
 * LazyListScope. With an empty query, up to three recent contacts, a divider and an "All Contacts"
 * header come first. The filtered contacts and an empty-list message follow.
 */
package net.rentedex.wallet.ui.addressbook

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState

internal class ContactPickerListContent(private val recentContacts: List<ContactData>, private val contacts: List<ContactData>, private val filteredContacts: List<ContactData>, private val searchQuery: MutableState<String>, private val onSelectContact: (ContactData) -> Unit) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // The recent and all-contacts headers only appear while no search is active
        if (searchQuery.value.isEmpty() && recentContacts.isNotEmpty()) {
            lazyListScope.item { Text("Recent") }
            // take(3) caps this section, so five recent contacts show only the first three.
            lazyListScope.items(recentContacts.take(3)) { contact ->
                ContactPickerItem(contact = contact, onClick = { onSelectContact(contact) })
            }
            lazyListScope.item { HorizontalDivider() }
        }
        if (searchQuery.value.isEmpty() && contacts.isNotEmpty()) {
            lazyListScope.item { Text("All Contacts") }
        }
        // These rows are added whether or not a query is set.
        lazyListScope.items(filteredContacts) { contact ->
            ContactPickerItem(contact = contact, onClick = { onSelectContact(contact) })
        }
        // Because this check ignores the query, an empty filtered list can show this message under
        // the "All Contacts" header.
        if (filteredContacts.isEmpty()) {
            lazyListScope.item { Text("No contacts found") }
        }
    }
}
