package net.rentedex.wallet.ui.viewmodel

// ==================== UI State Models ====================

/**
 * Wallet State
 */
data class WalletState(
    val balance: Long = 0,
    val pendingBalance: Long = 0,
    val address: String = "",
    val transactions: List<TransactionItem> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)
