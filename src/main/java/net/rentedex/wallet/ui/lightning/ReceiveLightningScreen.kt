package net.rentedex.wallet.ui.lightning

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import java.time.ZoneId
import java.time.format.DateTimeFormatter

private val expiryChoices = listOf(15 to "15 min", 60 to "1 hour", 1440 to "24 hours")

/** Makes a Lightning invoice (amount, description, expiry) and shows it to copy or share. */
@Composable
internal fun ReceiveLightningScreen(viewModel: ReceiveLightningViewModel, onBack: () -> Unit) {
    val state by viewModel.state.collectAsState()
    val expiryMinutes by viewModel.expiryMinutes.collectAsState()
    val amountString = rememberSaveable { mutableStateOf("") }
    var description by rememberSaveable { mutableStateOf("") }
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    LightningScaffold("Receive Lightning", onBack) { modifier ->
        Column(
            modifier.verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            when (val s = state) {
                ReceiveState.Input -> {
                    val amount = amountString.value.toLongOrNull() ?: 0
                    OutlinedTextField(
                        amountString.value,
                        AmountChange(amountString),
                        Modifier.fillMaxWidth(),
                        label = { Text("Amount (sats)") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    )
                    Conversion(viewModel, amount)
                    OutlinedTextField(
                        description,
                        { description = it },
                        Modifier.fillMaxWidth(),
                        label = { Text("Description") },
                        singleLine = true
                    )
                    Text("Expires after", style = MaterialTheme.typography.titleSmall)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        expiryChoices.forEach { (minutes, label) ->
                            FilterChip(expiryMinutes == minutes, { viewModel.setExpiryMinutes(minutes) }, { Text(label) })
                        }
                    }
                    Button({ viewModel.generateInvoice(amount, description) }, Modifier.fillMaxWidth()) {
                        Text("Create Invoice")
                    }
                }
                ReceiveState.Generating -> {
                    CircularProgressIndicator()
                    Text("Creating invoice...")
                }
                is ReceiveState.Waiting -> {
                    val invoice = s.invoice
                    Text(sats(invoice.amountSats), style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
                    Conversion(viewModel, invoice.amountSats)
                    if (invoice.description.isNotEmpty()) Text(invoice.description)
                    Text(invoice.bolt11, fontFamily = FontFamily.Monospace)
                    Text(
                        "Expires at " + DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault()).format(invoice.expiryDate),
                        style = MaterialTheme.typography.bodySmall
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton({ clipboard.setText(AnnotatedString(invoice.bolt11)) }, Modifier.weight(1f)) { Text("Copy") }
                        OutlinedButton({
                            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, invoice.bolt11)
                            context.startActivity(Intent.createChooser(send, null))
                        }, Modifier.weight(1f)) { Text("Share") }
                    }
                    Text("Waiting for payment...")
                    Button(viewModel::resetToInput, Modifier.fillMaxWidth()) { Text("New Invoice") }
                }
                is ReceiveState.Received -> {
                    Text("Received ${sats(s.payment.amountSats)}", style = MaterialTheme.typography.headlineSmall)
                    Text(s.payment.senderNote)
                    Button(viewModel::resetToInput, Modifier.fillMaxWidth()) { Text("Done") }
                }
                ReceiveState.Expired -> {
                    Text("Invoice expired", color = MaterialTheme.colorScheme.error)
                    Button(viewModel::resetToInput, Modifier.fillMaxWidth()) { Text("New Invoice") }
                }
            }
        }
    }
}

@Composable
private fun Conversion(viewModel: ReceiveLightningViewModel, amountSats: Long) {
    Text(
        "≈ $${viewModel.convertToUsd(amountSats)} USD · ${viewModel.convertToSyp(amountSats)} SYP",
        style = MaterialTheme.typography.bodyMedium
    )
}
