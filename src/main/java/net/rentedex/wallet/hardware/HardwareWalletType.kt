package net.rentedex.wallet.hardware

/**
 * Hardware wallet types
 */
enum class HardwareWalletType {
    /**
     * Declaration order sets ordinal values, so reordering changes ordinal and natural sort order.
     */
    LEDGER,
    TREZOR
}
