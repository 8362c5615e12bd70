/*
 * Defines a closed set of wallet error kinds, each carrying only a message string. A companion
 * handler lifts a native error buffer into one of them by passing it to
 * FfiConverterTypeWalletError. Because the class is sealed, a when over it can be exhaustive.
 */
package uniffi.opensy_wallet

/**
 * Wallet errors
 */
sealed class WalletException(message: String): Exception(message) {
    // Each variant is a nested class
    // Flat enums carries a string error message, so no special implementation is necessary.
    class NotInitialized(message: String) : WalletException(message)
    
    class WalletExists(message: String) : WalletException(message)
    
    class WalletNotFound(message: String) : WalletException(message)
    
    class InvalidPassword(message: String) : WalletException(message)
    
    class InvalidMnemonic(message: String) : WalletException(message)
    
    class InvalidAddress(message: String) : WalletException(message)
    
    class InsufficientFunds(message: String) : WalletException(message)
    
    class NetworkException(message: String) : WalletException(message)
    
    class StorageException(message: String) : WalletException(message)
    
    class CryptoException(message: String) : WalletException(message)
    
    class TransactionException(message: String) : WalletException(message)
    
    class SyncInProgress(message: String) : WalletException(message)
    

    /**
     * The companion is the handler, so WalletException itself can be passed wherever a
     * UniffiRustCallStatusErrorHandler<WalletException> is expected.
     */
    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<WalletException> {
        override fun lift(error_buf: RustBuffer.ByValue): WalletException = FfiConverterTypeWalletError.lift(error_buf)
    }
}
