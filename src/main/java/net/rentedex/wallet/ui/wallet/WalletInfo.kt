package net.rentedex.wallet.ui.wallet

import androidx.compose.ui.graphics.Color

/**
 * Wallet Info Data Class
 */
data class WalletInfo(
    val id: String,
    val name: String,
    val balance: String,
    val balanceFiat: String,
    val color: Color,
    val icon: String,
    val isActive: Boolean,
    val isWatchOnly: Boolean = false,
    val isHardware: Boolean = false
)
