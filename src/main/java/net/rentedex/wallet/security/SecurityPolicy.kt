/*
 * Bundles which detected conditions block the wallet, a warn-only switch and a minimum security
 * score, with two preset instances.
 */
package net.rentedex.wallet.security

/**
 * Security policy configuration.
 */
data class SecurityPolicy(
    val blockOnRoot: Boolean,
    val blockOnDebugger: Boolean,
    val blockOnEmulator: Boolean,
    val warnOnlyMode: Boolean,
    val minimumSecurityScore: Int
) {
    companion object {
        /**
         * Blocks on all three conditions and needs a score of 80.
         */
        val PRODUCTION = SecurityPolicy(
            blockOnRoot = true,
            blockOnDebugger = true,
            blockOnEmulator = true,  // Block emulators in production
            warnOnlyMode = false,
            minimumSecurityScore = 80
        )
        
        /**
         * Every block flag off, warn-only on, minimum score 0.
         */
        val DEVELOPMENT = SecurityPolicy(
            blockOnRoot = false,
            blockOnDebugger = false,
            blockOnEmulator = false,
            warnOnlyMode = true,
            minimumSecurityScore = 0
        )
    }
}
