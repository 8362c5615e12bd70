package net.rentedex.wallet.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Reads the same state CopyTxidAction sets, so after a copy the button switches to the check icon
 * and "Copied!".
 */
@Composable
internal fun CopyTxidButtonContent(
    txidCopied: MutableState<Boolean>,
) {
    // No content description because the Text beside the icon already labels the button.
    Icon(
        imageVector =
            if (txidCopied.value) Icons.Default.Check else Icons.Default.ContentCopy,
        contentDescription = null,
        modifier = Modifier.size(size = 18.dp),
    )
    Spacer(modifier = Modifier.width(width = 4.dp))
    Text(
        text = if (txidCopied.value) "Copied!" else "Copy",
    )
}

/** The copy button's content, as OutlinedButton takes it. */
internal fun TxidCopyLabel(txidCopied: MutableState<Boolean>): @Composable RowScope.() -> Unit =
    { CopyTxidButtonContent(txidCopied) }
