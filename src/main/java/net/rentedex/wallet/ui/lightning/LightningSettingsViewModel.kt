/*
 * Keeps the settings screen's state in a MutableStateFlow and exposes it read-only as state. Each
 * setting action copies the current value with one field changed and assigns the result, so
 * collectors get one new snapshot per call. Nothing here is checked or saved. Closing channels is
 * forwarded to a ChannelListViewModel that must first be attached through channelList.
 */
package net.rentedex.wallet.ui.lightning

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LightningSettingsViewModel : ViewModel() {
    
    private val _state = MutableStateFlow(LightningSettingsState())
    val state: StateFlow<LightningSettingsState> = _state.asStateFlow()
    
    // LSP actions
    
    fun toggleLsp() {
        _state.value = _state.value.copy(lspEnabled = !_state.value.lspEnabled)
    }
    
    fun selectLsp(lsp: LSP) {
        // Stores whatever LSP is passed, even one missing from availableLsps. The list itself is
        // left unchanged.
        _state.value = _state.value.copy(selectedLsp = lsp)
    }
    
    fun toggleAutoRequest() {
        _state.value = _state.value.copy(autoRequestInbound = !_state.value.autoRequestInbound)
    }
    
    // Routing actions
    
    fun setMaxRoutingFee(fee: Float) {
        _state.value = _state.value.copy(maxRoutingFee = fee)
    }
    
    fun setMaxFeePercent(percent: Float) {
        _state.value = _state.value.copy(maxFeePercent = percent)
    }
    
    fun setPaymentTimeout(seconds: Int) {
        _state.value = _state.value.copy(paymentTimeoutSeconds = seconds)
    }
    
    // Watchtower actions
    
    fun toggleWatchtower() {
        _state.value = _state.value.copy(watchtowerEnabled = !_state.value.watchtowerEnabled)
    }
    
    fun addWatchtower(name: String, url: String) {
        // The id is the current time in milliseconds as text, which removeWatchtower later matches
        // on. A new tower always starts with isConnected false.
        val newWatchtower = Watchtower(
            id = System.currentTimeMillis().toString(),
            name = name,
            url = url,
            isConnected = false
        )
        _state.value = _state.value.copy(
            watchtowers = _state.value.watchtowers + newWatchtower
        )
    }
    
    fun removeWatchtower(tower: Watchtower) {
        // Matches on id, not the whole object, so every entry sharing that id is dropped. An
        // unknown id leaves the list as it was.
        _state.value = _state.value.copy(
            watchtowers = _state.value.watchtowers.filter { it.id != tower.id }
        )
    }
    
    // Advanced actions
    
    fun toggleMpp() {
        _state.value = _state.value.copy(mppEnabled = !_state.value.mppEnabled)
    }
    
    fun toggleTrampoline() {
        _state.value = _state.value.copy(trampolineEnabled = !_state.value.trampolineEnabled)
    }
    
    fun toggleZeroConf() {
        _state.value = _state.value.copy(zeroConfEnabled = !_state.value.zeroConfEnabled)
    }
    
    fun setMinChannelSize(size: Float) {
        _state.value = _state.value.copy(minChannelSize = size)
    }
    
    fun setMaxHtlcs(count: Int) {
        _state.value = _state.value.copy(maxHtlcs = count)
    }
    
    // Node actions
    
    /** The channels live in the channel list's view model; LightningScreen joins it here. */
    internal var channelList: ChannelListViewModel? = null
    
    fun closeAllChannels() {
        // Does nothing while channelList is null, and never changes this state.
        channelList?.closeAllChannels()
    }
    
    fun resetLightningWallet() {
        // Restores all defaults, discarding added watchtowers and the chosen LSP.
        _state.value = LightningSettingsState()
    }
}
