/*
 * Drives the send screen through SendState: typing updates Input, decodeInvoice moves to Preview,
 * and sendPayment goes to Sending and then, after two seconds, to Success. The decoded invoice and
 * completed payment use fixed sample values, and only the typed text reaches the preview, as
 * bolt11.
 */
package net.rentedex.wallet.ui.lightning

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SendLightningViewModel : ViewModel() {
    
    private val _state = MutableStateFlow<SendState>(SendState.Input())
    val state: StateFlow<SendState> = _state.asStateFlow()
    
    fun updateInvoiceText(text: String) {
        // Replaces whatever state is current with a fresh Input, so typing while in Preview or
        // Success drops that state.
        _state.value = SendState.Input(invoiceText = text)
    }
    
    fun decodeInvoice() {
        // Returns without change unless the state is Input, e.g. a second call while in Preview is
        // ignored.
        val currentText = (_state.value as? SendState.Input)?.invoiceText ?: return
        
        // Simulate invoice decoding
        val decoded = DecodedInvoice(
            bolt11 = currentText,
            amountSats = 5000,
            amountUsd = 2.25,
            description = "Coffee at Syrian Cafe",
            payee = "03a5b...c9d2",
            expiryFormatted = "in 55 minutes",
            estimatedFeeSats = 3
        )
        
        _state.value = SendState.Preview(decoded)
    }
    
    fun sendPayment() {
        _state.value = SendState.Sending
        
        // Simulate payment
        viewModelScope.launch {
            // Cancelled when the view model is cleared
            delay(2000)
            _state.value = SendState.Success(
                CompletedPayment(
                    amountSats = 5000,
                    feeSats = 3,
                    duration = "0.8s",
                    preimage = "abc123def456789012345678901234567890"
                )
            )
        }
    }
    
    fun resetToInput() {
        _state.value = SendState.Input()
    }
}
