/*
 * Fills a confirm button's content: when the passed state is true it shows a send icon, an 8 dp
 * gap and "Send Now", and otherwise only "Wait...".
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun ConfirmButtonContent(canConfirm: MutableState<Boolean>) {
    // Reading canConfirm.value inside the composable subscribes it to that state, so it recomposes
    // when the flag changes.
    if (canConfirm.value) {
        Icon(Icons.Default.Send, contentDescription = null)
        Spacer(Modifier.width(8.dp))
    }
    Text(if (canConfirm.value) "Send Now" else "Wait...")
}
