/*
 * Draws a padded icon telling whether a lightning payment came in or went out, choosing both the
 * glyph and its tint from the payment's isIncoming flag.
 */
package net.rentedex.wallet.ui.lightning

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallReceived
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun PaymentDirectionIcon(payment: LightningPayment) {
    // With contentDescription null, accessibility services treat the icon as decorative, so screen
    // readers do not announce the direction.
    Icon(
        if (payment.isIncoming) Icons.Default.CallReceived else Icons.Default.Send,
        contentDescription = null,
        modifier = Modifier.padding(8.dp),
        tint = if (payment.isIncoming) Color(0xFF4CAF50) else Color(0xFFF44336)
    )
}
