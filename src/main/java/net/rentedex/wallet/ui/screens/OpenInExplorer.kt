package net.rentedex.wallet.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.rentedex.wallet.ui.viewmodel.TransactionItem

/** The block explorer's page of a transaction is this prefix followed by its txid. */
private const val EXPLORER_TX_URL = "https://explorer.wallet.example/tx/"

/**
 * startActivity throws ActivityNotFoundException if no installed app can open the URL.
 */
private fun openBlockExplorerAction(explorerUrl: String, context: Context) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(explorerUrl)))
}

/** Opens [transaction]'s page in the block explorer. */
internal class OpenInExplorer(private val context: Context, private val transaction: TransactionItem) : () -> Unit {
    override operator fun invoke() = openBlockExplorerAction(EXPLORER_TX_URL + transaction.txid, context)
}

/** The explorer button's label. */
internal val explorerButtonLabel: @Composable RowScope.() -> Unit = { Text("Explorer") }
