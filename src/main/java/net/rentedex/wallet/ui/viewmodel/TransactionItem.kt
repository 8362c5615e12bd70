/*
 * Immutable record of one transaction, where data-class equality compares all six fields, not just
 * txid.
 */
package net.rentedex.wallet.ui.viewmodel

data class TransactionItem(
    val txid: String,
    val amount: Long,
    val confirmations: Int,
    val timestamp: Long,
    val isIncoming: Boolean,
    val address: String
)
