/*
 * Lists transaction rows, or an empty-state message when there are none. Each row shows direction,
 * amount, date and confirmations, and a click reports that row's TransactionItem to the caller.
 */
package net.rentedex.wallet.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.CallMade
import androidx.compose.material.icons.automirrored.filled.CallReceived
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import net.rentedex.wallet.R
import net.rentedex.wallet.ui.viewmodel.TransactionItem
import net.rentedex.wallet.utils.OpenSYFormatters

/** The wallet's transactions, newest as given first; a row opens [onOpen]. */
@Composable
fun TransactionsScreen(transactions: List<TransactionItem>, onOpen: (TransactionItem) -> Unit) {
    // An empty list returns right after the message, so no LazyColumn is composed.
    if (transactions.isEmpty()) {
        Column(Modifier.padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(stringResource(R.string.no_transactions), style = MaterialTheme.typography.titleMedium)
            Text(stringResource(R.string.no_transactions_desc), color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        return
    }
    LazyColumn(Modifier.fillMaxSize()) {
        // Rows are keyed by txid so they keep their identity when the list changes. LazyColumn
        // requires unique keys, so a txid that appears twice in the list makes it fail.
        items(transactions, key = { it.txid }) { TransactionItem(it) { onOpen(it) } }
    }
}

/** One row: direction, amount, date and confirmations. */
@Composable
fun TransactionItem(transaction: TransactionItem, onClick: () -> Unit) {
    // isIncoming alone picks the label, the icon and the sign handling; abs below drops the
    // amount's own sign.
    val incoming = transaction.isIncoming
    // Example: an outgoing transaction with amount -5000 passes 5000 and false to
    // formatTransactionAmount. The whole row is the click target.
    ListItem(
        headlineContent = { Text(stringResource(if (incoming) R.string.received else R.string.sent)) },
        supportingContent = {
            Text(OpenSYFormatters.formatDate(transaction.timestamp) + " · " +
                stringResource(R.string.confirmations_short, transaction.confirmations))
        },
        leadingContent = {
            Icon(if (incoming) Icons.AutoMirrored.Filled.CallReceived else Icons.AutoMirrored.Filled.CallMade, null)
        },
        trailingContent = { Text(OpenSYFormatters.formatTransactionAmount(abs(transaction.amount), incoming)) },
        modifier = Modifier.clickable(onClick = onClick)
    )
}
