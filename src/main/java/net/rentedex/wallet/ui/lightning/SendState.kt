/*
 * Send-screen states; Input keeps the typed text and defaults it to empty, and Failure carries an
 * error message.
 */
package net.rentedex.wallet.ui.lightning

sealed class SendState {
    data class Input(val invoiceText: String = "") : SendState()
    data class Preview(val invoice: DecodedInvoice) : SendState()
    object Sending : SendState()
    data class Success(val payment: CompletedPayment) : SendState()
    data class Failure(val error: String) : SendState()
}
