/*
 * Wraps a section title in a full-width surface filled with the theme's surfaceVariant color, as
 * an item inside a lazy list.
 */
package net.rentedex.wallet.ui.addressbook

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Sticky Header Content
 */
@Composable
internal fun LazyItemScope.StickyHeaderContent(header: String) {
    // The fill spans the whole row width, not just the text.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surfaceVariant
    ) {
        SectionHeaderText(header)
    }
}
