/*
 * Draws a section title as bold labelLarge text, padded 16dp on the sides and 8dp above and below.
 */
package net.rentedex.wallet.ui.addressbook

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Section Header Text
 */
@Composable
internal fun SectionHeaderText(header: String) {
    // The weight is passed separately, so it overrides whatever weight labelLarge carries in the
    // theme.
    Text(
        text = header,
        style = MaterialTheme.typography.labelLarge,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
    )
}
