/*
 * Shows the Lightning home: an online flag with the balance, a card of channel totals, buttons for
 * the send, receive and channels pages, and recent payments. All values come from viewModel.state,
 * collected as a delegated State so each read recomposes on change. Navigation is by name: the
 * buttons pass "send", "receive" and "channels", and the top bar icon passes "settings" to onOpen,
 * which decides what each name opens.
 */
package net.rentedex.wallet.ui.lightning

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import net.rentedex.wallet.utils.asRelativeDate

/** Lightning home: balance, channel totals, recent payments; [onOpen] opens a page by name. */
@Composable
internal fun LightningHomeScreen(viewModel: LightningHomeViewModel, onBack: () -> Unit, onOpen: (String) -> Unit) {
    val state by viewModel.state.collectAsState()
    LightningScaffold("Lightning", onBack, actions = {
        IconButton(onClick = { onOpen("settings") }) { Icon(Icons.Filled.Settings, "Settings") }
    }) { modifier ->
        Column(
            modifier.verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    Text(
                        if (state.isOnline) "Online" else "Offline",
                        color = if (state.isOnline) Color(0xFF4CAF50) else Color.Gray,
                        style = MaterialTheme.typography.labelMedium
                    )
                    Text(sats(state.balance), style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
                    // The pending line appears only for a positive pending balance.
                    if (state.pendingBalance > 0) Text("${sats(state.pendingBalance)} pending")
                }
            }
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    LabeledValue("Active channels", "${state.activeChannels}")
                    LabeledValue("Total capacity", sats(state.totalCapacity))
                    LabeledValue("Can send", sats(state.canSend))
                    LabeledValue("Can receive", sats(state.canReceive))
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf("send" to "Send", "receive" to "Receive", "channels" to "Channels").forEach { (page, label) ->
                    Button(onClick = { onOpen(page) }, Modifier.weight(1f)) { Text(label) }
                }
            }
            Text("Recent Payments", style = MaterialTheme.typography.titleMedium)
            // Every payment is composed at once inside the scrolling Column, not lazily, so the
            // whole list scrolls together with the cards above it.
            state.recentPayments.forEach { payment ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    PaymentDirectionIcon(payment)
                    Column(Modifier.weight(1f)) {
                        // An empty description shows as "Lightning payment".
                        Text(payment.description.ifEmpty { "Lightning payment" })
                        // The status constant's name is lowercased with its first letter raised,
                        // so a constant named FAILED shows as Failed; the time is passed on as
                        // epoch seconds.
                        Text(
                            "${payment.status.name.lowercase().replaceFirstChar { it.uppercase() }} · " +
                                payment.timestamp.epochSecond.asRelativeDate(),
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // The sign comes only from isIncoming and is put in front of the formatted
                    // amountSats.
                    Text((if (payment.isIncoming) "+" else "-") + sats(payment.amountSats))
                }
            }
        }
    }
}
