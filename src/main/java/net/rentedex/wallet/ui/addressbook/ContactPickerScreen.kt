/*
 * Shows contacts for picking. Favourites come first, then contacts by lowercase name, along with a
 * recent list of those ever picked (newest first) and a list narrowed by the search text. Picking
 * goes through store.markUsed, which stamps and saves the contact, and onPick receives that
 * updated copy.
 */
package net.rentedex.wallet.ui.addressbook

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import net.rentedex.wallet.R

/** Picks a contact for Send: recent ones first, then all, with search; picking updates its lastUsed. */
@Composable
fun ContactPickerScreen(onPick: (ContactData) -> Unit, onBack: () -> Unit) {
    val store = rememberContactStore()
    val searchQuery = remember { mutableStateOf("") }
    // compareBy puts false before true, so negating isFavorite lists favourites first.
    val contacts = store.contacts.sortedWith(compareBy({ !it.isFavorite }, { it.name.lowercase() }))
    // A lastUsed of 0 means never picked, so such contacts stay out of the recent list.
    val recent = contacts.filter { it.lastUsed > 0 }.sortedByDescending { it.lastUsed }
    SubScreen(stringResource(R.string.select_contact), onBack) {
        SearchField(searchQuery)
        LazyColumn(content = ContactPickerListContent(
            recent, contacts, contacts.filter { it.matches(searchQuery.value) }, searchQuery
        ) { onPick(store.markUsed(it)) })
    }
}

@Composable
internal fun ContactPickerItem(contact: ContactData, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(contact.name) },
        supportingContent = { Text(contact.address) },
        modifier = Modifier.clickable(onClick = onClick)
    )
}
