/*
 * Shows a channel count as small label text in a fixed colour, padded so it stands apart from the
 * content around it.
 */
package net.rentedex.wallet.ui.lightning

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun ChannelCountLabel(channelCount: Int) {
    // The count is printed with no formatting or plural handling, so 1200 renders as "1200
    // channels".
    Text(
        "$channelCount channels",
        style = MaterialTheme.typography.labelSmall,
        color = Color(0xFFFFA726),
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
    )
}
