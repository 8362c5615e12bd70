/*
 * Renders the raw-transaction card's content: a title row with a chevron icon, and a monospace
 * message line shown only while the shared showRawHex flag is true. The function only reads the
 * flag and has no click handling, so the chevron and the body change only when code holding the
 * same MutableState sets its value.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Raw Hex Section (content of the raw transaction card)
@Composable
internal fun ColumnScope.RawHexSection(
    showRawHex: MutableState<Boolean>
) {
    // This inner Column puts the 16dp padding around both the header row and the expandable body.
    Column(
        modifier = Modifier.padding(16.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Raw Transaction",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold
            )
            
            // The chevron mirrors the flag: ExpandLess when expanded, ExpandMore when collapsed; a
            // null contentDescription makes accessibility services skip it.
            Icon(
                imageVector = if (showRawHex.value) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                contentDescription = null
            )
        }
        
        // Reading showRawHex.value here subscribes this composable to the state, so changing it
        // adds or removes the spacer and message on recomposition.
        if (showRawHex.value) {
            Spacer(modifier = Modifier.height(8.dp))
            
            Text(
                text = "Raw transaction hex not available",
                style = MaterialTheme.typography.bodySmall,
                fontFamily = FontFamily.Monospace,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
