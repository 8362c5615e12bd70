package net.rentedex.wallet.ui.lightning

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.util.Locale

/** Pays a Lightning invoice: text, decoded preview, sending, result. */
@Composable
internal fun SendLightningScreen(viewModel: SendLightningViewModel, onBack: () -> Unit) {
    val state by viewModel.state.collectAsState()
    LightningScaffold("Send Lightning", onBack) { modifier ->
        Column(
            modifier.verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            when (val s = state) {
                is SendState.Input -> {
                    OutlinedTextField(
                        s.invoiceText,
                        viewModel::updateInvoiceText,
                        Modifier.fillMaxWidth(),
                        label = { Text("Lightning invoice") },
                        minLines = 3
                    )
                    Button(viewModel::decodeInvoice, Modifier.fillMaxWidth(), enabled = s.invoiceText.isNotBlank()) {
                        Text("Continue")
                    }
                }
                is SendState.Preview -> {
                    Text(sats(s.invoice.amountSats), style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
                    Text("≈ $${String.format(Locale.US, "%.2f", s.invoice.amountUsd)} USD")
                    LabeledValue("Description", s.invoice.description)
                    LabeledValue("Payee", s.invoice.payee)
                    LabeledValue("Expires", s.invoice.expiryFormatted)
                    LabeledValue("Estimated fee", sats(s.invoice.estimatedFeeSats))
                    Button(viewModel::sendPayment, Modifier.fillMaxWidth()) { Text("Pay") }
                    OutlinedButton(viewModel::resetToInput, Modifier.fillMaxWidth()) { Text("Cancel") }
                }
                SendState.Sending -> {
                    CircularProgressIndicator()
                    Text("Sending payment...")
                }
                is SendState.Success -> {
                    Text("Payment sent", style = MaterialTheme.typography.headlineSmall, color = Color(0xFF4CAF50))
                    LabeledValue("Amount", sats(s.payment.amountSats))
                    LabeledValue("Fee", sats(s.payment.feeSats))
                    LabeledValue("Duration", s.payment.duration)
                    LabeledValue("Preimage", s.payment.preimage)
                    Button(viewModel::resetToInput, Modifier.fillMaxWidth()) { Text("Done") }
                }
                is SendState.Failure -> {
                    Text(s.error, color = MaterialTheme.colorScheme.error)
                    Button(viewModel::resetToInput, Modifier.fillMaxWidth()) { Text("Try again") }
                }
            }
        }
    }
}
