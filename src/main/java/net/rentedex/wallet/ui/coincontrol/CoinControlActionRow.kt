/*
 * Draws a full-width bar with the selected total, formatted by formatSats, beside a Done button
 * that calls the confirm callback. Both values are fixed when the object is built, so a new
 * instance is needed whenever the selected amount changes.
 */
package net.rentedex.wallet.ui.coincontrol

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import net.rentedex.wallet.R

internal class CoinControlActionRow(
    private val onConfirmSelection: () -> Unit,
    private val selectedAmount: Long,
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column {
                Text(
                    text = stringResource(R.string.selected),
                    style = MaterialTheme.typography.labelMedium,
                )
                Text(
                    text = formatSats(selectedAmount),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                )
            }
            Button(
                onClick = onConfirmSelection,
                enabled = selectedAmount > 0,
            ) { Text(stringResource(R.string.done)) }
        }
    }
}
