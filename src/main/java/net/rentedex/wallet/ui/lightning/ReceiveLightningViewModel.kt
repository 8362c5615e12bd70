/*
 * Drives the receive screen: generateInvoice moves the shared state from Input to Generating and,
 * after a one-second delay in viewModelScope, to Waiting with a new invoice. resetToInput cancels
 * that pending job and returns to Input. The convert methods turn a sat amount into USD and SYP
 * text using the fixed rates below.
 */
package net.rentedex.wallet.ui.lightning

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.text.NumberFormat
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ReceiveLightningViewModel : ViewModel() {
    
    private val _state = MutableStateFlow<ReceiveState>(ReceiveState.Input)
    val state: StateFlow<ReceiveState> = _state.asStateFlow()
    
    private val _expiryMinutes = MutableStateFlow(60)
    val expiryMinutes: StateFlow<Int> = _expiryMinutes.asStateFlow()
    
    // Fixed exchange rates
    private val satsPerUsd = 2222.0
    private val sypPerUsd = 14500.0
    
    /**
     * Holds the latest generation job so resetToInput can cancel it before it publishes Waiting
     * over Input.
     */
    private var generateJob: Job? = null
    
    fun setExpiryMinutes(minutes: Int) {
        _expiryMinutes.value = minutes
    }
    
    fun convertToUsd(sats: Long): String {
        // Divides by the sats-per-USD rate and rounds to two decimals in US format, e.g. 4444 sats
        // gives "2.00".
        return String.format(Locale.US, "%.2f", sats / satsPerUsd)
    }
    
    fun convertToSyp(sats: Long): String {
        val usd = sats / satsPerUsd
        val syp = usd * sypPerUsd
        // Truncates to whole SYP before grouping, e.g. 4444 sats is 2.0 USD, then 29000.0 SYP,
        // shown as "29,000".
        return NumberFormat.getNumberInstance(Locale.US).format(syp.toLong())
    }
    
    fun generateInvoice(amountSats: Long, description: String) {
        _state.value = ReceiveState.Generating
        
        generateJob = viewModelScope.launch {
            // Simulate invoice generation
            delay(1000)
            
            val invoice = GeneratedInvoice(
                bolt11 = "lnbc${amountSats * 10}n1pjklmnop...", // 10 nano-coins a sat
                amountSats = amountSats,
                description = description,
                expiryDate = Instant.now().plus(_expiryMinutes.value.toLong(), ChronoUnit.MINUTES)
            )
            
            _state.value = ReceiveState.Waiting(invoice)
        }
    }
    
    fun copyInvoice() {
    }
    
    fun shareInvoice() {
    }
    
    fun resetToInput() {
        generateJob?.cancel()
        _state.value = ReceiveState.Input
    }
}
