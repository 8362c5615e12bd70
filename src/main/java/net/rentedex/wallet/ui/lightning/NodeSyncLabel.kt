/*
 * Small status label driven by nodeInfo.isSynced that shows either a synced text or an in-progress
 * text, each in its own color.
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
internal fun NodeSyncLabel(nodeInfo: NodeInfo) {
    Text(
        text = if (nodeInfo.isSynced) "Synced" else "Syncing...",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        color = if (nodeInfo.isSynced) Color(0xFF4CAF50) else Color(0xFFFFA726),
        style = MaterialTheme.typography.labelSmall
    )
}
