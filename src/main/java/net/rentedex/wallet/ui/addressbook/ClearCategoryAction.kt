/*
 * Builds a handler that resets the selected category to null when invoked.
 */
package net.rentedex.wallet.ui.addressbook

import androidx.compose.runtime.MutableState

internal fun ClearCategoryAction(selectedCategory: MutableState<String?>): () -> Unit {
    return {
        selectedCategory.value = null
    }
}
