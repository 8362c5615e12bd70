/*
 * Draws a transaction summary panel with a header row, then amount, network fee, fee rate and
 * total lines separated by dividers. FeeDetailsContent only formats values its caller has already
 * computed. Satoshi amounts go through formatSylAmount, which hands off to OpenSYFormatters, while
 * the fee rate is formatted here. FeeRow draws each line, and its flags choose the text style.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import java.text.DecimalFormat
import net.rentedex.wallet.utils.OpenSYFormatters

@Composable
internal fun FeeDetailsContent(amountSats: Long, feeSats: Long, feeRate: Double, totalSats: Long) {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.ReceiptLong, null, tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(8.dp))
            Text("Transaction Details", style = MaterialTheme.typography.labelLarge)
        }
        Spacer(Modifier.height(16.dp))
        FeeRow("Amount", formatSylAmount(amountSats))
        Divider(modifier = Modifier.padding(vertical = 8.dp))
        FeeRow("Network Fee", formatSylAmount(feeSats))
        // The "#.##" pattern keeps at most two fraction digits and drops trailing zeros, so 10.0
        // shows as "10" and 2.5 as "2.5". The separator follows the default locale.
        FeeRow("Fee Rate", "${DecimalFormat("#.##").format(feeRate)} sats/vB", isSubtle = true)
        Divider(modifier = Modifier.padding(vertical = 8.dp))
        // The total is shown as passed in and is not recomputed from amount plus fee here.
        FeeRow("Total", formatSylAmount(totalSats), isTotal = true)
    }
}

/** "1.50 SYL" from 150000000 satoshis. */
internal fun formatSylAmount(sats: Long): String = OpenSYFormatters.formatBalanceWithUnit(sats)

/**
 * Places the label and value at opposite edges of the full width. isSubtle makes both texts
 * bodySmall in onSurfaceVariant, isTotal makes both bold, and the two flags combine independently.
 */
@Composable
private fun FeeRow(label: String, value: String, isSubtle: Boolean = false, isTotal: Boolean = false) {
    val style = if (isSubtle) MaterialTheme.typography.bodySmall else MaterialTheme.typography.bodyMedium
    val color = if (isSubtle) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurface
    val weight = if (isTotal) FontWeight.Bold else FontWeight.Normal
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, style = style, color = color, fontWeight = weight)
        Text(value, style = style, color = color, fontWeight = weight)
    }
}
