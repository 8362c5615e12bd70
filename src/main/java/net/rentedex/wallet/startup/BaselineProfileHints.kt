package net.rentedex.wallet.startup

/**
 * Baseline profiles improve app startup by providing AOT compilation hints
 * for frequently executed code paths.
 * 
 * These profiles are consumed by ART at install time and used to:
 * - Pre-compile critical code paths
 * - Optimize method layout for faster JIT warmup
 * - Reduce class loading overhead
 */
object BaselineProfileHints {
    
    /**
     * Critical startup classes that should be pre-compiled.
     * These are loaded early in the app lifecycle.
     */
    val criticalClasses = listOf(
        // Application
        "net.rentedex.wallet.OpenSYApplication",
        "net.rentedex.wallet.MainActivity",
        
        // Startup optimization
        "net.rentedex.wallet.startup.AppStartupOptimizer",
        
        // Security
        "net.rentedex.wallet.security.DeviceSecurityManager",
        
        // UI - critical composables
        "net.rentedex.wallet.ui.WalletScreen",
        
        // Transactions
        "net.rentedex.wallet.ui.TransactionsScreen",
    )
    
    /**
     * Critical methods that should be AOT compiled for faster startup.
     * These represent common user interaction paths.
     */
    val criticalMethods = listOf(
        // Wallet operations
        "Lnet/rentedex/wallet/ui/WalletScreenKt;->WalletScreen",
        
        // Transaction display
        "Lnet/rentedex/wallet/ui/TransactionsScreenKt;->TransactionItem",
    )
}
