package net.rentedex.wallet.startup

/**
 * Startup phases for progress reporting
 */
enum class StartupPhase(
    val displayName: String,
    val weight: Float  // Relative time weight for progress calculation
) {
    /**
     * The weights sum to 1.0; keep that total when changing them.
     */
    LAUNCHING("Launching", 0.10f),
    SECURITY("Security Check", 0.20f),
    WALLET("Loading Wallet", 0.30f),
    NETWORK("Connecting", 0.25f),
    UI("Preparing UI", 0.10f),
    READY("Ready", 0.05f)
}
