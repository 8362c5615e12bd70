/*
 * Each channel status pairs a display label with a color for the UI; INACTIVE uses the predefined
 * gray.
 */
package net.rentedex.wallet.ui.lightning

import androidx.compose.ui.graphics.Color

/**
 * Channel status
 */
enum class ChannelStatus(val displayName: String, val color: Color) {
    ACTIVE("Active", Color(0xFF4CAF50)),
    PENDING("Pending", Color(0xFFFFA726)),
    INACTIVE("Inactive", Color.Gray),
    CLOSING("Closing", Color(0xFFF44336))
}
