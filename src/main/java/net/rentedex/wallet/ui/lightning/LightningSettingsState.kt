/*
 * Holds one immutable snapshot of the Lightning settings: node details, LSP choice, routing limits
 * and advanced options. Every field has a default, so a no-argument construction gives a complete
 * starting state. The chosen LSP is kept apart from the list of offered ones.
 */
package net.rentedex.wallet.ui.lightning

/**
 * Fields are all val, so a change means building a new instance with copy.
 * LightningSettingsState() is also what resetLightningWallet restores.
 */
data class LightningSettingsState(
    // Node info
    val nodeInfo: NodeInfo = NodeInfo(
        nodeId = "02abc123def456789012345678901234567890abcdef1234567890",
        network = "Bitcoin Mainnet",
        ldkVersion = "0.0.123",
        blockHeight = 820000,
        isSynced = true
    ),
    
    // LSP settings
    val lspEnabled: Boolean = true,
    val selectedLsp: LSP = LSP(
        id = "opensy",
        name = "Cedar LSP",
        url = "lsp.cedar.example",
        baseFee = 100,
        openingFeePercent = 0.5
    ),
    val availableLsps: List<LSP> = listOf(
        LSP("opensy", "Cedar LSP", "lsp.cedar.example", 100, 0.5),
        LSP("olympus", "Olympus by ZEUS", "lsp.olympusln.com", 200, 1.0),
        LSP("voltage", "Voltage Flow", "flow.voltage.cloud", 150, 0.75)
    ),
    val autoRequestInbound: Boolean = true,
    
    // Routing settings
    val maxRoutingFee: Float = 100f,
    val maxFeePercent: Float = 1.0f,
    val paymentTimeoutSeconds: Int = 60,
    
    // Advanced settings
    val watchtowerEnabled: Boolean = true,
    val watchtowers: List<Watchtower> = listOf(
        Watchtower("1", "Cedar Watchtower", "wt.cedar.example:9911", true)
    ),
    val mppEnabled: Boolean = true,
    val trampolineEnabled: Boolean = true,
    val zeroConfEnabled: Boolean = false,
    val minChannelSize: Float = 50000f,
    val maxHtlcs: Int = 30
)
