/*
 * Declares what a native wallet handle offers: creating, recovering, opening, closing and deleting
 * a wallet, reading its balance and a receive address, syncing, and sending transfers or
 * estimating their fees. Amounts and fees are unsigned 64-bit values.
 */
package uniffi.opensy_wallet

/**
 * Native wallet handle exposed to Kotlin
 */
interface WalletHandleInterface {
    
    fun `createWallet`(`password`: kotlin.String, `passphrase`: kotlin.String): kotlin.String
    
    fun `recoverWallet`(`mnemonic`: kotlin.String, `password`: kotlin.String, `passphrase`: kotlin.String): kotlin.Unit
    
    fun `openWallet`(`password`: kotlin.String, `passphrase`: kotlin.String): kotlin.Unit
    
    fun `closeWallet`(): kotlin.Unit
    
    fun `deleteWallet`(): kotlin.Unit
    
    fun `getBalance`(): Balance
    
    fun `getReceiveAddress`(): kotlin.String
    
    fun `sync`(): kotlin.Unit
    
    fun `isSyncing`(): kotlin.Boolean
    
    fun `sendTransaction`(`toAddress`: kotlin.String, `amount`: kotlin.ULong, `priority`: FeePriority): kotlin.String
    
    fun `estimateFee`(`amount`: kotlin.ULong, `priority`: FeePriority): kotlin.ULong
    
    fun `walletExists`(): kotlin.Boolean
    
    
    /**
     * The empty companion lets extension functions be declared on WalletHandleInterface.Companion.
     */
    companion object
}
