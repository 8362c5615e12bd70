package net.rentedex.wallet.ui.addressbook

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

// Item content for the contact list
@OptIn(ExperimentalFoundationApi::class)
internal fun ContactListItem(
    items: List<ContactData>,
    onSelectContact: ((ContactData) -> Unit)?,
    onEditContact: (ContactData) -> Unit,
    contactToDelete: MutableState<ContactData?>,
    onToggleFavorite: (ContactData) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val contact = items[index]
    ContactCard(
        contact = contact,
        onClick = ContactSelectOrEdit(onSelectContact, contact, onEditContact),
        onDelete = RequestContactDelete(contact, contactToDelete),
        onToggleFavorite = ToggleContactFavorite(onToggleFavorite, contact),
        modifier = Modifier.animateItemPlacement()
    )
}
