/*
 * Lists the two ways a user can open a channel, each with a label, description and icon for
 * display. openChannel sets the peer alias only for LSP channels; manual peers get none.
 */
package net.rentedex.wallet.ui.lightning

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Shield
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Channel type selection
 */
enum class ChannelType(
    val displayName: String,
    val description: String,
    val icon: ImageVector
) {
    LSP(
        "OpenSY LSP (Recommended)",
        "Get instant inbound liquidity with zero configuration",
        Icons.Filled.Shield
    ),
    MANUAL(
        "Manual Peer",
        "Connect to a specific Lightning node",
        Icons.Filled.Link
    )
}
