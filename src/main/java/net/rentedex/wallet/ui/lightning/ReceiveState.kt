/*
 * Receive-screen states; Waiting carries the generated invoice and Received the payment, while the
 * other three carry nothing.
 */
package net.rentedex.wallet.ui.lightning

sealed class ReceiveState {
    object Input : ReceiveState()
    object Generating : ReceiveState()
    data class Waiting(val invoice: GeneratedInvoice) : ReceiveState()
    data class Received(val payment: ReceivedPayment) : ReceiveState()
    object Expired : ReceiveState()
}
