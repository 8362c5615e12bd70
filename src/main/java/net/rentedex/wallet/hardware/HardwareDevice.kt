package net.rentedex.wallet.hardware

/**
 * Hardware wallet device
 */
data class HardwareDevice(
    val id: String,
    val name: String,
    val type: HardwareWalletType,
    val isConnected: Boolean = false,
    val firmwareVersion: String? = null
)
