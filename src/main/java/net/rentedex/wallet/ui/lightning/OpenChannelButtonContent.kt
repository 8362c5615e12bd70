/*
 * Fills the open-channel button's row with a white 24dp progress spinner while an open is in
 * progress, and with the semibold "Open Channel" label otherwise.
 */
package net.rentedex.wallet.ui.lightning

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.OpenChannelButtonContent(isOpening: MutableState<Boolean>) {
    // The spinner replaces the label instead of sitting beside it, so the button shows exactly one
    // of the two at any time.
    if (getIsOpening(isOpening)) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = Color.White,
        )
    } else {
        Text(
            text = "Open Channel",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
