package net.rentedex.wallet.ui.coincontrol

/**
 * Sort options for coin list.
 */
enum class SortOption {
    /**
     * Declaration order fixes ordinal(), so reordering changes any stored ordinal.
     */
    VALUE_DESC,      // Highest value first
    VALUE_ASC,       // Lowest value first
    CONFIRMATIONS_DESC,  // Most confirmed first
    CONFIRMATIONS_ASC    // Least confirmed first
}
