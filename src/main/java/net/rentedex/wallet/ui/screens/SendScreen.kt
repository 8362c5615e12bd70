/*
 * Builds and sends one transaction from an address and an SYL amount. Both fields are remembered
 * per prefill, so a new prefill resets them. Each change of the address or the parsed amount
 * restarts a LaunchedEffect that re-estimates the fee and gates the confirm button. Confirming
 * sends with the rounded fee rate and stores the result, which switches the screen to the txid or
 * shows the error under the button.
 */
package net.rentedex.wallet.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import java.math.BigDecimal
import kotlin.math.roundToLong
import kotlinx.coroutines.launch
import net.rentedex.wallet.R
import net.rentedex.wallet.ui.viewmodel.WalletViewModel
import uniffi.opensy_wallet.FeePriority
import uniffi.opensy_wallet.validateAddress

/**
 * The size of a one-input, two-output transaction: the core's estimate for an empty amount (one coin)
 * over it is the fee rate it charges, whatever the number of coins the send spends.
 */
internal const val TYPICAL_TX_VBYTES = 141.0

/**
 * Sends [prefill]'s or the typed amount (in SYL) to the typed address once the fee is estimated;
 * shows the txid or the core's error. [onPickContact] and [onCoinControl] add their buttons when given;
 * they get what is entered so far, for the prefill that Send comes back with.
 */
@Composable
fun SendScreen(
    walletViewModel: WalletViewModel,
    prefill: OpenSYPaymentData?,
    onBack: () -> Unit,
    onPickContact: ((OpenSYPaymentData) -> Unit)? = null,
    onCoinControl: ((OpenSYPaymentData) -> Unit)? = null,
) {
    BackHandler(onBack = onBack)
    var address by remember(prefill) { mutableStateOf(prefill?.address ?: "") }
    // Prefill amounts are in satoshis and shown in SYL. For example, 150000000 becomes "1.5" and
    // 100000000 becomes "1" after stripTrailingZeros. 2500 becomes "0.000025", because
    // toPlainString avoids the exponent form.
    var amount by remember(prefill) {
        mutableStateOf(prefill?.amount?.let { BigDecimal(it).movePointLeft(8).stripTrailingZeros().toPlainString() } ?: "")
    }
    // fee, feeRate and result are not keyed on prefill, so they outlive a new prefill until the
    // effect or an edit resets them.
    var fee by remember { mutableStateOf<Long?>(null) }
    var feeRate by remember { mutableStateOf(0.0) }
    var result by remember { mutableStateOf<Result<String>?>(null) }
    // Kept false while an estimate or a send is running; it is the only gate on the confirm
    // button.
    val canConfirm = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val sats = parseSylAmount(amount)
    val validAddress = validateAddress(address)
    // A lambda, so the contact and coin-control callbacks get the entries as they stand at the
    // click.
    val draft = { OpenSYPaymentData(address, sats, prefill?.label, prefill?.message) }
    // Keyed on the address and the parsed amount, so each edit cancels the running estimate and
    // starts a new one. The fee is cleared and confirming is blocked first, so an old fee can
    // never be confirmed for new input.
    LaunchedEffect(address, sats) {
        fee = null
        canConfirm.value = false
        if (validAddress && sats != null) {
            // Example: an estimate of 1410 for the empty amount gives 1410 / 141 = 10.0 per vbyte.
            // A failed estimate leaves the rate at 0.0.
            feeRate = walletViewModel.estimateFee(address, 0, FeePriority.MEDIUM).getOrNull()?.div(TYPICAL_TX_VBYTES) ?: 0.0
            fee = walletViewModel.estimateFee(address, sats, FeePriority.MEDIUM).getOrNull()
            // Confirming needs the fee for the actual amount; a rate alone does not enable it.
            canConfirm.value = fee != null
        }
    }

    Scaffold(topBar = {
        BackTopBar(stringResource(R.string.send), onBack)
    }) { padding ->
        Column(
            Modifier.padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Shows whichever of the label and message are present, joined by a middle dot; shows
            // nothing when both are null.
            listOfNotNull(prefill?.label, prefill?.message).takeIf { it.isNotEmpty() }?.let { Text(it.joinToString(" · ")) }
            OutlinedTextField(
                address, { address = it.trim(); result = null },
                Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.recipient_address)) },
                isError = address.isNotEmpty() && !validAddress,
                supportingText = if (address.isNotEmpty() && !validAddress) {
                    { Text(stringResource(R.string.invalid_address)) }
                } else null,
                trailingIcon = onPickContact?.let {
                    { IconButton(onClick = { it(draft()) }) { Icon(Icons.Default.Contacts, stringResource(R.string.select_contact)) } }
                },
                singleLine = true
            )
            OutlinedTextField(
                amount, { amount = it.trim(); result = null },
                Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.amount)) },
                suffix = { Text("SYL") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true
            )
            onCoinControl?.let { TextButton(onClick = { it(draft()) }) { Text(stringResource(R.string.coin_control)) } }
            val estimated = fee
            if (estimated != null && sats != null) {
                // The total shown is the amount plus the estimated fee, both in satoshis.
                Card(Modifier.fillMaxWidth()) { FeeDetailsContent(sats, estimated, feeRate, sats + estimated) }
            }
            val sent = result
            if (sent?.isSuccess == true) {
                Text(stringResource(R.string.transaction_sent), style = MaterialTheme.typography.titleMedium)
                Text(sent.getOrThrow(), fontFamily = FontFamily.Monospace)
            } else {
                Button(
                    onClick = {
                        val toSend = sats ?: return@Button
                        if (estimated == null) return@Button
                        canConfirm.value = false
                        scope.launch {
                            // The rate is rounded to a whole number, so 10.4 is sent as 10.
                            // Confirming is enabled again afterwards, but after a success the
                            // button is no longer shown.
                            result = walletViewModel.sendTransaction(address, toSend, feeRate.roundToLong())
                            canConfirm.value = true
                        }
                    },
                    enabled = canConfirm.value,
                    modifier = Modifier.fillMaxWidth()
                ) { ConfirmButtonContent(canConfirm) }
                // A failure without a message shows an empty line.
                sent?.exceptionOrNull()?.let { Text(it.message.orEmpty(), color = MaterialTheme.colorScheme.error) }
            }
        }
    }
}
