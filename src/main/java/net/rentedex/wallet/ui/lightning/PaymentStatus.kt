/*
 * Gives a payment one of three states: pending, completed or failed.
 */
package net.rentedex.wallet.ui.lightning

enum class PaymentStatus {
    PENDING,
    COMPLETED,
    FAILED
}
