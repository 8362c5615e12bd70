package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import net.rentedex.wallet.ui.viewmodel.TransactionItem

/**
 * Click handler as a function object. It writes the txid to the clipboard, then raises the flag
 * that CopyTxidButtonContent reads.
 */
internal class CopyTxidAction(
    private val clipboardManager: ClipboardManager,
    private val transaction: TransactionItem,
    private val txidCopied: MutableState<Boolean>,
) : () -> Unit {
    override operator fun invoke() {
        clipboardManager.setText(annotatedString = AnnotatedString(text = transaction.txid))
        // This class only ever sets the flag to true.
        txidCopied.value = true
    }
}
