package uniffi.opensy_wallet

/**
 * Fee priority: a higher priority pays a higher rate
 */
enum class FeePriority {
    LOW,
    MEDIUM,
    HIGH,
}
