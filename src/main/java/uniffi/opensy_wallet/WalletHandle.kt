package uniffi.opensy_wallet

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * The wallet handle
 */
open class WalletHandle: Disposable, AutoCloseable, WalletHandleInterface {

    @Suppress("UNUSED_PARAMETER")
    /**
     * @suppress
     */
    constructor(pointer: Pointer) {
        this.pointer = pointer
        // This frees the Rust object if the handle becomes unreachable without close(). The action
        // holds only the pointer, not this, so registering it does not keep the handle alive.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        // With a null pointer the cleanup action does nothing. Any method call fails at pointer!!
        // in uniffiClonePointer().
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }
    /**
     * Create a new wallet handle
     */
    constructor(`dataDir`: kotlin.String) :
        this(
    uniffiRustCall() { _status ->
    UniffiLib.uniffi_opensy_wallet_core_fn_constructor_wallethandle_new(FfiConverterString.lower(`dataDir`),
        
        _status)
}
    )

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * Starts at 1 for the handle's own reference, which destroy() drops. Each call adds one while
     * it runs. The Rust object is freed only when the count reaches 0.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    override fun destroy() {
        // Only allow a single call to this method.
        // TODO: maybe we should log a warning if called more than once?
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // This runs only if no call is in flight. Otherwise the last call to finish does
                // the freeing.
                cleanable.clean()
            }
        }
    }

    /**
     * destroy() is already thread-safe through its compare-and-set. This lock only serializes
     * concurrent close() calls.
     */
    @Synchronized
    override fun close() {
        this.destroy()
    }

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            // A count of 0 means the Rust object is already freed, so the call is refused rather
            // than using a dangling pointer.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // This refuses the call instead of letting the count wrap past Long.MAX_VALUE.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block receives a clone from the Rust side rather than the stored pointer itself.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // A null pointer (the NoPointer case) skips the free call.
            pointer?.let { ptr ->
                uniffiRustCall(UniffiNullRustCallStatusErrorHandler) { status ->
                    UniffiLib.uniffi_opensy_wallet_core_fn_free_wallethandle(ptr, status)
                }
            }
        }
    }

    /**
     * Throws NullPointerException for a handle built with NoPointer.
     */
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.uniffi_opensy_wallet_core_fn_clone_wallethandle(pointer!!, status)
        }
    }

    
    
    /**
     * Close the wallet
     */
    @Throws(WalletException::class)
    override fun closeWallet()
        = 
    callWithPointer {
    // Rust-side errors surface here as WalletException.
    uniffiRustCallWithError(WalletException) { _status ->
    UniffiLib.uniffi_opensy_wallet_core_fn_method_wallethandle_close_wallet(
            it, _status)
}
    }
    
    

    
    /**
     * Create a new wallet
     */
    @Throws(WalletException::class)
    override fun `createWallet`(`password`: kotlin.String, `passphrase`: kotlin.String): kotlin.String {
            // Lifting happens after callWithPointer returns, so the result no longer depends on
            // the handle staying alive.
            return FfiConverterString.lift(
    callWithPointer {
    uniffiRustCallWithError(WalletException) { _status ->
    UniffiLib.uniffi_opensy_wallet_core_fn_method_wallethandle_create_wallet(
            it,
            FfiConverterString.lower(`password`),FfiConverterString.lower(`passphrase`),_status)
}
    }
    )
    }
    
    

    
    /**
     * Delete the wallet
     */
    @Throws(WalletException::class)
    override fun deleteWallet()
        = 
    callWithPointer {
    uniffiRustCallWithError(WalletException) { _status ->
    UniffiLib.uniffi_opensy_wallet_core_fn_method_wallethandle_delete_wallet(
            it, _status)
}
    }
    
    

    
    /**
     * Estimate fee
     */
    @Throws(WalletException::class)
    override fun `estimateFee`(`amount`: kotlin.ULong, `priority`: FeePriority): kotlin.ULong {
            return FfiConverterULong.lift(
    callWithPointer {
    uniffiRustCallWithError(WalletException) { _status ->
    UniffiLib.uniffi_opensy_wallet_core_fn_method_wallethandle_estimate_fee(
            it,
            FfiConverterULong.lower(`amount`),FfiConverterTypeFeePriority.lower(`priority`),_status)
}
    }
    )
    }
    
    

    
    /**
     * Get balance
     */
    @Throws(WalletException::class)
    override fun `getBalance`(): Balance {
            return FfiConverterTypeBalance.lift(
    callWithPointer {
    uniffiRustCallWithError(WalletException) { _status ->
    UniffiLib.uniffi_opensy_wallet_core_fn_method_wallethandle_get_balance(
            it, _status)
}
    }
    )
    }
    
    

    
    /**
     * Get receive address
     */
    @Throws(WalletException::class)
    override fun `getReceiveAddress`(): kotlin.String {
            return FfiConverterString.lift(
    callWithPointer {
    uniffiRustCallWithError(WalletException) { _status ->
    UniffiLib.uniffi_opensy_wallet_core_fn_method_wallethandle_get_receive_address(
            it, _status)
}
    }
    )
    }
    
    

    
    /**
     * Check if syncing
     */
    override fun `isSyncing`(): kotlin.Boolean {
            return FfiConverterBoolean.lift(
    callWithPointer {
    // This uses uniffiRustCall with no error type, so unlike most methods it declares no
    // WalletException.
    uniffiRustCall { _status ->
    UniffiLib.uniffi_opensy_wallet_core_fn_method_wallethandle_is_syncing(
            it, _status)
}
    }
    )
    }
    
    

    
    /**
     * Open the wallet
     */
    @Throws(WalletException::class)
    override fun `openWallet`(`password`: kotlin.String, `passphrase`: kotlin.String)
        = 
    callWithPointer {
    uniffiRustCallWithError(WalletException) { _status ->
    UniffiLib.uniffi_opensy_wallet_core_fn_method_wallethandle_open_wallet(
            it,
            FfiConverterString.lower(`password`),FfiConverterString.lower(`passphrase`),_status)
}
    }
    
    

    
    /**
     * Recover wallet from mnemonic
     */
    @Throws(WalletException::class)
    override fun `recoverWallet`(`mnemonic`: kotlin.String, `password`: kotlin.String, `passphrase`: kotlin.String)
        = 
    callWithPointer {
    uniffiRustCallWithError(WalletException) { _status ->
    UniffiLib.uniffi_opensy_wallet_core_fn_method_wallethandle_recover_wallet(
            it,
            FfiConverterString.lower(`mnemonic`),FfiConverterString.lower(`password`),FfiConverterString.lower(`passphrase`),_status)
}
    }
    
    

    
    /**
     * Send transaction
     */
    @Throws(WalletException::class)
    override fun `sendTransaction`(`toAddress`: kotlin.String, `amount`: kotlin.ULong, `priority`: FeePriority): kotlin.String {
            return FfiConverterString.lift(
    callWithPointer {
    uniffiRustCallWithError(WalletException) { _status ->
    UniffiLib.uniffi_opensy_wallet_core_fn_method_wallethandle_send_transaction(
            it,
            FfiConverterString.lower(`toAddress`),FfiConverterULong.lower(`amount`),FfiConverterTypeFeePriority.lower(`priority`),_status)
}
    }
    )
    }
    
    

    
    /**
     * Sync the wallet
     */
    @Throws(WalletException::class)
    override fun `sync`()
        = 
    callWithPointer {
    uniffiRustCallWithError(WalletException) { _status ->
    UniffiLib.uniffi_opensy_wallet_core_fn_method_wallethandle_sync(
            it, _status)
}
    }
    
    

    
    /**
     * Check if wallet exists
     */
    override fun `walletExists`(): kotlin.Boolean {
            return FfiConverterBoolean.lift(
    callWithPointer {
    uniffiRustCall { _status ->
    UniffiLib.uniffi_opensy_wallet_core_fn_method_wallethandle_wallet_exists(
            it, _status)
}
    }
    )
    }
    
    

    
    
    companion object
    

}
