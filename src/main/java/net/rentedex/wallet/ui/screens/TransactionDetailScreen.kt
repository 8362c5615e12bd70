/*
 * Shows one transaction in three cards on a scrolling column, with a share action in the top bar.
 * The first card's content is built once per transaction and given the clipboard, the context and
 * a copied flag. An effect restarts each time that flag changes. The raw-hex card toggles
 * showRawHex when tapped, and system back goes to onBack like the bar's button.
 */
package net.rentedex.wallet.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.rentedex.wallet.R
import net.rentedex.wallet.ui.viewmodel.TransactionItem

/** One transaction: txid with copy and explorer buttons, its details, and the raw-hex card. */
@Composable
fun TransactionDetailScreen(transaction: TransactionItem, onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val txidCopied = remember { mutableStateOf(false) }
    val showRawHex = remember { mutableStateOf(false) }
    // Remembered per transaction, so recompositions reuse it and a different transaction builds a
    // new one.
    val card = remember(transaction) { TransactionDetailCardContent(transaction, clipboard, txidCopied, context) }
    // Keyed on the flag's value, so every change of the copied flag cancels this effect and starts
    // it again.
    LaunchedEffect(txidCopied.value) { ResetCopiedFlag(txidCopied)() }

    Scaffold(topBar = {
        BackTopBar(stringResource(R.string.transaction_details), onBack) {
            IconButton(onClick = ShareTxidAction(context, transaction)) {
                Icon(Icons.Default.Share, stringResource(R.string.share_txid))
            }
        }
    }) { padding ->
        Column(
            Modifier.padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Card(Modifier.fillMaxWidth()) { card(this) }
            Card(Modifier.fillMaxWidth()) { TransactionDetailsContent(transaction) }
            // The whole card is the tap target for the raw-hex toggle.
            Card(onClick = ToggleRawHex(showRawHex), modifier = Modifier.fillMaxWidth()) { RawHexSection(showRawHex) }
        }
    }
}
