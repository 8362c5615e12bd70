/*
 * Small icon that shows a copy glyph, or a check mark once the shared showCopied flag is true. It
 * reads the MutableState value directly, so it redraws whenever that flag changes.
 */
package net.rentedex.wallet.ui.lightning

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun CopyStatusIcon(showCopied: MutableState<Boolean>) {
    Icon(
        imageVector = if (showCopied.value) Icons.Filled.Check else Icons.Outlined.ContentCopy,
        contentDescription = "Copy",
        modifier = Modifier.size(16.dp),
        tint = if (showCopied.value) Color(0xFF4CAF50) else Color(0xFFFFA726)
    )
}
