/*
 * Lays out a card body with the transaction ID in monospace and two outlined buttons beneath it.
 * The copy button's click handler and its label both receive the same txidCopied state, so a
 * change made by one is seen by the other on recomposition. The second button's handler gets the
 * context and transaction, and its label is the shared explorerButtonLabel. Any button behaviour
 * lives in those passed-in objects; this class only arranges them.
 */
package net.rentedex.wallet.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import net.rentedex.wallet.ui.viewmodel.TransactionItem

internal class TransactionDetailCardContent(
    private val transaction: TransactionItem,
    private val clipboardManager: ClipboardManager,
    private val txidCopied: MutableState<Boolean>,
    private val context: Context,
) {
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                "Transaction ID",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The full txid is shown in a muted colour so that the bold heading above it stands
            // out.
            Text(
                text = transaction.txid,
                style = MaterialTheme.typography.bodySmall,
                fontFamily = FontFamily.Monospace,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(modifier = Modifier.height(12.dp))
            // Each recomposition builds new handler and label objects from the constructor values,
            // laid out side by side with 8dp gaps.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                OutlinedButton(
                    onClick = CopyTxidAction(clipboardManager, transaction, txidCopied),
                    content = TxidCopyLabel(txidCopied),
                )
                OutlinedButton(
                    onClick = OpenInExplorer(context, transaction),
                    content = explorerButtonLabel,
                )
            }
        }
    }
}
