/*
 * Exposes the Lightning home screen state as a read-only StateFlow, filled with fixed values when
 * the view model is created. The private MutableStateFlow is its only writer, and observers
 * collect the public state.
 */
package net.rentedex.wallet.ui.lightning

import androidx.lifecycle.ViewModel
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LightningHomeViewModel : ViewModel() {
    
    private val _state = MutableStateFlow(LightningHomeState())
    val state: StateFlow<LightningHomeState> = _state.asStateFlow()
    
    /**
     * Must stay below the _state declaration, since initializers run in source order and loadData
     * would otherwise write to an uninitialized property.
     */
    init {
        loadData()
    }
    
    /**
     * Replaces the whole state in one assignment, and canSend plus canReceive (350_000 + 400_000)
     * equals totalCapacity. Timestamps are relative to the moment this runs, so they shift with
     * each creation.
     */
    private fun loadData() {
        // Mock data
        _state.value = LightningHomeState(
            balance = 125_000,
            pendingBalance = 5_000,
            isOnline = true,
            activeChannels = 3,
            totalCapacity = 750_000,
            canSend = 350_000,
            canReceive = 400_000,
            recentPayments = listOf(
                LightningPayment(
                    id = "1",
                    amountSats = 5_000,
                    description = "Coffee at Syrian Cafe",
                    isIncoming = false,
                    status = PaymentStatus.COMPLETED,
                    timestamp = Instant.now().minus(15, ChronoUnit.MINUTES)
                ),
                LightningPayment(
                    id = "2",
                    amountSats = 25_000,
                    description = "From @user42",
                    isIncoming = true,
                    status = PaymentStatus.COMPLETED,
                    timestamp = Instant.now().minus(2, ChronoUnit.HOURS)
                ),
                LightningPayment(
                    id = "3",
                    amountSats = 10_000,
                    description = "",
                    isIncoming = false,
                    status = PaymentStatus.PENDING,
                    timestamp = Instant.now().minus(1, ChronoUnit.DAYS)
                )
            )
        )
    }
}
