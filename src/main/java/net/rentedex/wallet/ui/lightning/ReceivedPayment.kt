/*
 * An incoming payment's amount in sats and its sender note, carried by ReceiveState.Received.
 */
package net.rentedex.wallet.ui.lightning

data class ReceivedPayment(val amountSats: Long, val senderNote: String)
