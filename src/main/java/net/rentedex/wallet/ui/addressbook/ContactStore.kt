/*
 * Persists contacts as one JSON string under "contacts" in the private "address_book" preferences.
 * The store loads them once at construction into Compose state. save, delete and markUsed each
 * build a new list, assign it and write the whole array back. rememberContactStore gives each
 * composition its own store, so one screen sees another's changes only when its store is created
 * afresh.
 */
package net.rentedex.wallet.ui.addressbook

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import org.json.JSONArray
import org.json.JSONObject

/** The address book's contacts, kept as one JSON array in the app's preferences. */
internal class ContactStore(context: Context) {
    private val prefs = context.getSharedPreferences("address_book", Context.MODE_PRIVATE)
    /**
     * Read once here; afterwards only write changes it. save appends, so a replaced contact moves
     * to the end.
     */
    var contacts by mutableStateOf(read())
        private set

    /** Adds [contact], or replaces the contact with its id. */
    fun save(contact: ContactData) = write(contacts.filter { it.id != contact.id } + contact)

    fun delete(contact: ContactData) = write(contacts.filter { it.id != contact.id })

    /** Records that [contact] was just picked and returns it so updated. */
    fun markUsed(contact: ContactData) = contact.copy(lastUsed = System.currentTimeMillis()).also(::save)

    /**
     * The state is set before the preferences write, which apply() performs asynchronously.
     * org.json's put with a null value removes the key, so null notes or a null category are
     * simply absent.
     */
    private fun write(list: List<ContactData>) {
        contacts = list
        val json = JSONArray(list.map {
            JSONObject().put("id", it.id).put("name", it.name).put("address", it.address)
                .put("additionalAddresses", JSONArray(it.additionalAddresses)).put("notes", it.notes)
                .put("category", it.category).put("isFavorite", it.isFavorite).put("lastUsed", it.lastUsed)
                .put("createdAt", it.createdAt)
        })
        prefs.edit().putString("contacts", json.toString()).apply()
    }

    private fun read(): List<ContactData> {
        // When nothing is stored, the default "[]" reads as an empty list.
        val json = JSONArray(prefs.getString("contacts", "[]"))
        // Every field except notes and category is required; a missing one makes its get call
        // throw JSONException.
        return List(json.length()) { i ->
            json.getJSONObject(i).run {
                val more = getJSONArray("additionalAddresses")
                ContactData(
                    getString("id"), getString("name"), getString("address"), List(more.length(), more::getString),
                    opt("notes") as String?, opt("category") as String?, getBoolean("isFavorite"),
                    getLong("lastUsed"), getLong("createdAt")
                )
            }
        }
    }
}

@Composable
internal fun rememberContactStore(): ContactStore {
    // The preferences are opened from the application context, not the Activity.
    val context = LocalContext.current.applicationContext
    return remember { ContactStore(context) }
}

/** Whether [query] occurs in the contact's name, addresses, category or notes. */
internal fun ContactData.matches(query: String) =
    (listOfNotNull(name, address, category, notes) + additionalAddresses).any { it.contains(query.trim(), true) }
