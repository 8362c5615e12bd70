/*
 * Builds the address book UI: a Settings entry row, a shared back-arrow screen frame and search
 * field, the contact list, a contact card and the add/edit dialog. The list screen reads contacts
 * from rememberContactStore, filters them by category and search text, sorts them by name and
 * groups them under sticky headers. A non-null editing contact opens ContactDialog, and a non-null
 * contactToDelete opens the delete confirmation; clearing either one closes its dialog. Saves and
 * deletes go through the store, whose contacts are Compose state, and each success shows a
 * snackbar.
 */
package net.rentedex.wallet.ui.addressbook

import net.rentedex.wallet.ui.screens.BackTopBar
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import net.rentedex.wallet.R
import uniffi.opensy_wallet.validateAddress
import java.util.UUID

/** The row in Settings that opens [AddressBookScreen]. */
@Composable
fun AddressBookSettingsRow(onOpen: (String) -> Unit) {
    // Passes the fixed page name "address_book" to onOpen; the caller decides what that name
    // opens.
    ListItem(
        headlineContent = { Text(stringResource(R.string.address_book)) },
        leadingContent = { Icon(Icons.Default.Contacts, contentDescription = null, tint = MaterialTheme.colorScheme.primary) },
        modifier = Modifier.clickable { onOpen("address_book") }
    )
}

/** A full screen titled [title] with a back arrow. */
@Composable
internal fun SubScreen(
    title: String,
    onBack: () -> Unit,
    snackbar: SnackbarHostState = remember { SnackbarHostState() },
    floatingActionButton: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    content: @Composable ColumnScope.() -> Unit
) {
    // The system back gesture calls the same onBack as the top bar arrow.
    BackHandler(onBack = onBack)
    // Content gets the Scaffold's inner padding, and its ColumnScope receiver lets callers give a
    // child Modifier.weight. Snackbars only show if the caller passes in the SnackbarHostState
    // that it shows them on, because the default is a fresh one that no one else holds.
    Scaffold(
        topBar = {
            BackTopBar(title, onBack)
        },
        bottomBar = bottomBar,
        snackbarHost = { SnackbarHost(snackbar) },
        floatingActionButton = floatingActionButton
    ) { padding -> Column(Modifier.fillMaxSize().padding(padding), content = content) }
}

/**
 * Writes straight into the caller's state, so each keystroke recomposes whatever filters on it;
 * the text is not trimmed here.
 */
@Composable
internal fun SearchField(query: MutableState<String>) {
    OutlinedTextField(
        query.value, { query.value = it }, Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        label = { Text(stringResource(R.string.search_contacts)) },
        leadingIcon = { Icon(Icons.Default.Search, null) }, singleLine = true
    )
}

/**
 * Contacts by category under sticky headers, favourites first, with search, a category filter,
 * add / edit (the address checked by the core) and delete after confirmation.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AddressBookScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val store = rememberContactStore()
    val searchQuery = remember { mutableStateOf("") }
    val selectedCategory = remember { mutableStateOf<String?>(null) }
    val showCategoryDropdown = remember { mutableStateOf(false) }
    val contactToDelete = remember { mutableStateOf<ContactData?>(null) }
    var editing by remember { mutableStateOf<ContactData?>(null) }
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // Dismisses any snackbar still showing, so the newest message replaces it rather than waiting
    // behind it. The trailing Unit makes the lambda return Unit, not the launched Job.
    // context.getString is used because the coroutine runs outside composition.
    val notify = { id: Int ->
        scope.launch { snackbar.currentSnackbarData?.dismiss(); snackbar.showSnackbar(context.getString(id)) }; Unit
    }
    val favorites = stringResource(R.string.favorites)
    val uncategorized = stringResource(R.string.contacts)
    // With no category chosen, the elvis turns the test into c.category == c.category, which
    // always holds. Sorting by lowercase name puts "alice" before "Bob", and groupBy keeps that
    // order inside each section. A favourite appears only under favourites, not in its category's
    // section, and a real category spelled like the uncategorised label shares that section.
    val shown = store.contacts.filter { c ->
        (selectedCategory.value ?: c.category) == c.category && c.matches(searchQuery.value)
    }.sortedBy { it.name.lowercase() }
    // Favourites under the null key, sorted first; then each category, uncategorised ones as contacts
    val sections = shown.groupBy { if (it.isFavorite) null else it.category ?: uncategorized }
        .toList().sortedBy { it.first?.lowercase() ?: "" }
    SubScreen(stringResource(R.string.address_book), onBack, snackbar, floatingActionButton = {
        FloatingActionButton(onClick = { editing = ContactData("", "", "") }) {
            Icon(Icons.Default.Add, stringResource(R.string.add_contact))
        }
    }) {
        SearchField(searchQuery)
        Box(Modifier.padding(horizontal = 16.dp)) {
            FilterChip(
                selectedCategory.value != null, { showCategoryDropdown.value = true },
                { Text(selectedCategory.value ?: stringResource(R.string.all_contacts)) },
                trailingIcon = selectedCategory.value?.let {
                    {
                        Icon(Icons.Default.Clear, stringResource(R.string.all_contacts),
                            Modifier.clickable(onClick = ClearCategoryAction(selectedCategory)))
                    }
                }
            )
            // Options come from all contacts, so a search never hides a category here. Nulls are
            // dropped, duplicates are merged, and sorted() is case-sensitive, so "Work" comes
            // before "family".
            DropdownMenu(showCategoryDropdown.value, { showCategoryDropdown.value = false }) {
                CategoryDropdownContent(selectedCategory, showCategoryDropdown,
                    store.contacts.mapNotNull { it.category }.distinct().sorted())
            }
        }
        when {
            // An empty store shows the first-contact hint; only a non-empty store with nothing
            // left after filtering shows the no-match text.
            store.contacts.isEmpty() -> Column(Modifier.padding(16.dp)) {
                Text(stringResource(R.string.no_contacts), style = MaterialTheme.typography.titleMedium)
                Text(stringResource(R.string.add_first_contact))
            }
            shown.isEmpty() -> Text(stringResource(R.string.no_matching_contacts), Modifier.padding(16.dp))
            else -> LazyColumn(Modifier.weight(1f)) {
                // Section keys are unique, so header keys are unique too; the favourites section's
                // null key gives the key "header:" and the favourites label.
                sections.forEach { (category, items) ->
                    stickyHeader("header:" + category.orEmpty()) { StickyHeaderContent(category ?: favorites) }
                    items(
                        items.size, ItemKeyAt(ContactIdKey, items), ItemContentTypeAt(NullContentType, items),
                        ContactListItem(items, null, { editing = it }, contactToDelete) {
                            // save replaces by id, so the flipped copy moves between the
                            // favourites section and its category section on the next
                            // recomposition.
                            store.save(it.copy(isFavorite = !it.isFavorite))
                        }
                    )
                }
            }
        }
    }
    // Save stores the contact, closes the dialog and notifies, in that order; dismissing stores
    // nothing.
    editing?.let { contact ->
        ContactDialog(contact, { editing = null }) { store.save(it); editing = null; notify(R.string.contact_saved) }
    }
    // Only the confirm button deletes; every other way out just clears the pending contact.
    contactToDelete.value?.let { contact ->
        AlertDialog(
            onDismissRequest = { contactToDelete.value = null },
            title = { Text(contact.name) },
            text = { Text(stringResource(R.string.delete_contact_confirm)) },
            confirmButton = {
                TextButton(onClick = {
                    store.delete(contact); contactToDelete.value = null; notify(R.string.contact_deleted)
                }) { Text(stringResource(R.string.delete)) }
            },
            dismissButton = {
                TextButton(onClick = { contactToDelete.value = null }) { Text(stringResource(R.string.cancel)) }
            }
        )
    }
}

@Composable
internal fun ContactCard(
    contact: ContactData,
    onClick: () -> Unit,
    onDelete: () -> Unit,
    onToggleFavorite: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is extended, not replaced, and a click anywhere on the card calls
    // onClick.
    Card(onClick, modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)) {
        ListItem(
            headlineContent = { Text(contact.name) },
            supportingContent = { Text(listOfNotNull(contact.address, contact.notes).joinToString("\n")) },
            trailingContent = {
                Row {
                    IconButton(onToggleFavorite) {
                        Icon(if (contact.isFavorite) Icons.Filled.Star else Icons.Filled.StarBorder,
                            stringResource(R.string.favorite))
                    }
                    IconButton(onDelete) { Icon(Icons.Default.Delete, stringResource(R.string.delete)) }
                }
            }
        )
    }
}

/** Adds (blank id) or edits [contact]; the address must pass the core's check. */
@Composable
private fun ContactDialog(contact: ContactData, onDismiss: () -> Unit, onSave: (ContactData) -> Unit) {
    val labels = listOf(R.string.contact_name, R.string.address, R.string.category, R.string.notes)
    // The initial texts come from contact only on first composition; a null category or null notes
    // start as empty text.
    val fields = remember {
        listOf(contact.name, contact.address, contact.category.orEmpty(), contact.notes.orEmpty()).map(::mutableStateOf)
    }
    // Set only when Save is pressed, so the error stays visible during editing until the next
    // press.
    var invalid by remember { mutableStateOf(false) }
    val (name, address, category, notes) = fields.map { it.value.trim() }
    // Save is disabled while the trimmed name is empty. On press the trimmed address goes to
    // validateAddress. Only if it passes does onSave get a copy with a new random UUID for a blank
    // id (an existing id is kept), the trimmed name and address, and a blank category or blank
    // notes stored as null. Favourite, lastUsed and the other fields carry over unchanged.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(if (contact.id.isEmpty()) R.string.add_contact else R.string.edit_contact)) },
        text = {
            Column {
                fields.zip(labels).forEach { (field, label) ->
                    OutlinedTextField(field.value, { field.value = it }, label = { Text(stringResource(label)) })
                }
                if (invalid) Text(stringResource(R.string.invalid_address), color = MaterialTheme.colorScheme.error)
            }
        },
        confirmButton = {
            TextButton(enabled = name.isNotEmpty(), onClick = {
                invalid = !validateAddress(address)
                if (!invalid) onSave(contact.copy(
                    id = contact.id.ifEmpty { UUID.randomUUID().toString() }, name = name, address = address,
                    category = category.ifEmpty { null }, notes = notes.ifEmpty { null }
                ))
            }) { Text(stringResource(R.string.save)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } }
    )
}
