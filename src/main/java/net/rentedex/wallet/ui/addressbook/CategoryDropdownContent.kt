/*
 * Fills a dropdown menu with an "All Contacts" entry followed by one entry per category. Picking
 * any entry writes the choice into the shared selectedCategory state and closes the menu by
 * setting showCategoryDropdown to false.
 */
package net.rentedex.wallet.ui.addressbook

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Category Dropdown Content
@Composable
internal fun ColumnScope.CategoryDropdownContent(
    selectedCategory: MutableState<String?>,
    showCategoryDropdown: MutableState<Boolean>,
    categories: List<String>
) {
    // A null selection means no category filter is applied.
    DropdownMenuItem(
        text = { Text("All Contacts") },
        onClick = remember(selectedCategory, showCategoryDropdown) {
            { selectedCategory.value = null; showCategoryDropdown.value = false }
        }
    )

    // Duplicate names in categories produce duplicate entries that set the same value.
    categories.forEach { category ->
        DropdownMenuItem(
            text = { Text(category) },
            onClick = remember(selectedCategory, category, showCategoryDropdown) {
                { selectedCategory.value = category; showCategoryDropdown.value = false }
            }
        )
    }
}
