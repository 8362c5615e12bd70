package net.rentedex.wallet.ui.screens

import android.content.Context
import android.content.Intent
import net.rentedex.wallet.ui.viewmodel.TransactionItem

internal class ShareTxidAction(
    private val context: Context,
    private val transaction: TransactionItem,
) : () -> Unit {
    override operator fun invoke() {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, transaction.txid)
            type = "text/plain"
        }
        // The chooser makes the user pick a target app each time, and sends the txid as plain
        // text.
        // No FLAG_ACTIVITY_NEW_TASK is set, so context should be an Activity.
        context.startActivity(Intent.createChooser(sendIntent, "Share TXID"))
    }
}
