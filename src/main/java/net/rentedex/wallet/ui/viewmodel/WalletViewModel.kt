/*
 * Holds the wallet state for an Android app and drives a native wallet core through UniFFI
 * bindings, exposing read-only StateFlows that the UI collects. At construction it reads the saved
 * recovery phrase and opens the core's wallet under the app's private files directory if one
 * exists; otherwise it fills the state with a placeholder address derived locally. The create,
 * create-from-phrase and import paths all save the phrase to encrypted preferences and try to
 * build a WalletHandle, falling back to that placeholder address when the core throws. Refresh,
 * new address, send and fee estimate use the open handle when present and a fixed fallback
 * otherwise; walletHandle and storedMnemonic are the state that these methods share.
 */
package net.rentedex.wallet.ui.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.rentedex.wallet.ui.screens.TYPICAL_TX_VBYTES
import uniffi.opensy_wallet.FeePriority
import uniffi.opensy_wallet.WalletException
import uniffi.opensy_wallet.WalletHandle
import uniffi.opensy_wallet.generateMnemonic
import uniffi.opensy_wallet.getVersion
import uniffi.opensy_wallet.validateAddress
import uniffi.opensy_wallet.validateMnemonic

/**
 * ViewModel for wallet operations
 * 
 * Uses UniFFI-generated bindings to the opensy_wallet Rust library.
 */
class WalletViewModel(application: Application) : AndroidViewModel(application) {
    
    // ============================================
    // State Flows for UI
    // ============================================
    
    private val _hasWallet = MutableStateFlow(false)
    /**
     * Turns true once a phrase is loaded or created and false after deleteWallet; it is set even
     * when the core failed and only a placeholder address exists.
     */
    val hasWallet: StateFlow<Boolean> = _hasWallet.asStateFlow()
    
    /**
     * Starts true so the UI can wait; only checkExistingWallet sets it false, in its finally
     * block, whether or not a wallet was found.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    
    /**
     * Single snapshot of balances, address, loading flag, transactions and error; every writer
     * replaces it through copy, so fields a writer does not name keep their previous values.
     */
    private val _walletState = MutableStateFlow(WalletState())
    val walletState: StateFlow<WalletState> = _walletState.asStateFlow()
    
    /**
     * Filled with the phrase's words only by createWallet and createWalletWithMnemonic, so the UI
     * can show them; importWallet and the startup check leave it as it was.
     */
    private val _mnemonic = MutableStateFlow<List<String>>(emptyList())
    val mnemonic: StateFlow<List<String>> = _mnemonic.asStateFlow()
    
    /**
     * True only while refreshWallet runs; its finally block resets it even when sync throws.
     */
    private val _isSyncing = MutableStateFlow(false)
    val isSyncing: StateFlow<Boolean> = _isSyncing.asStateFlow()
    
    /**
     * A getter, so each access asks the context for the plain preferences file; it holds the
     * wallet name and any phrase found under wallet_mnemonic until checkExistingWallet moves it.
     */
    private val prefs get() = getApplication<Application>()
        .getSharedPreferences("wallet_prefs", android.content.Context.MODE_PRIVATE)
    
    // The recovery phrase is kept encrypted, with its key in the Android keystore
    private val securePrefs by lazy {
        val app = getApplication<Application>()
        // Built on first use, which happens on an IO thread in checkExistingWallet; key names are
        // encrypted with AES-SIV, which is deterministic so lookups by name still work, and values
        // with AES-GCM, both under one AES-256-GCM master key.
        EncryptedSharedPreferences.create(
            app,
            "wallet_secure_prefs",
            MasterKey.Builder(app).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }
    
    // The wallet's name as the user renamed it (null: the default name)
    private val _walletName = MutableStateFlow(prefs.getString("wallet_name", null))
    /**
     * Read from the plain preferences while the object is built, before init runs, because it is
     * declared above it; renameWallet and deleteWallet keep it in step with the stored value.
     */
    val walletName: StateFlow<String?> = _walletName.asStateFlow()
    
    // ============================================
    // Wallet Handle (Rust backend)
    // ============================================
    
    private var walletHandle: WalletHandle? = null
    
    /**
     * Set by the startup check and the create and import paths; exportMnemonic returns it, and
     * generateNewAddress derives a placeholder address from it when no handle is open.
     */
    private var storedMnemonic: String? = null  // Kept in memory; cleared in onCleared()
    
    // ============================================
    // Initialization
    // ============================================
    
    init {
        // Launches a coroutine and returns at once, so construction finishes before the phrase is
        // read; isLoading stays true until that coroutine ends.
        checkExistingWallet()
        
        // Get Rust core version for debugging
        try {
            // getVersion is a free function of the bindings, so it works before any wallet is
            // opened; a failure is only logged and does not stop construction.
            val version = getVersion()
            Log.i("WalletViewModel", "Rust wallet core version: $version")
        } catch (e: Exception) {
            Log.e("WalletViewModel", "Failed to get Rust version: ${e.message}")
        }
    }
    
    /**
     * Get wallet directory in app's private storage
     */
    private val walletDir: File
        get() = File(getApplication<Application>().filesDir, "wallet")
    
    /**
     * Check if a wallet already exists (from SharedPreferences)
     */
    private fun checkExistingWallet() {
        // Runs on viewModelScope, so it is cancelled with the ViewModel; the storage and native
        // calls move to Dispatchers.IO.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // A phrase that an earlier version saved in plain preferences moves to the encrypted ones
                    val savedMnemonic = securePrefs.getString("wallet_mnemonic", null)
                        ?: prefs.getString("wallet_mnemonic", null)?.also { saveMnemonic(it) }
                    
                    // A phrase that fails the core's check is treated like no wallet: hasWallet
                    // stays false and the state keeps its defaults.
                    if (savedMnemonic != null && validateMnemonic(savedMnemonic)) {
                        storedMnemonic = savedMnemonic
                        _hasWallet.value = true
                        
                        // Try to open existing wallet with WalletHandle
                        try {
                            // Uses the same wallet folder that the create and import paths hand to
                            // the core, so a wallet they built is found here on the next start.
                            val handle = WalletHandle(walletDir.absolutePath)
                            if (handle.walletExists()) {
                                // The handle is stored only after openWallet returns, so if it
                                // throws, walletHandle stays null and the placeholder branch below
                                // runs.
                                handle.openWallet("default", "") // Default password, empty passphrase
                                walletHandle = handle
                                val address = handle.getReceiveAddress()
                                val balance = handle.getBalance()
                                // The core reports balances as unsigned values, which are
                                // converted with toLong for the state.
                                _walletState.value = _walletState.value.copy(
                                    balance = balance.confirmed.toLong(),
                                    pendingBalance = balance.unconfirmed.toLong(),
                                    address = address
                                )
                                Log.i("WalletViewModel", "Opened existing wallet")
                            } else {
                                // Wallet doesn't exist, generate demo address
                                val address = generateDemoAddress(savedMnemonic)
                                _walletState.value = _walletState.value.copy(
                                    balance = 0L,
                                    pendingBalance = 0L,
                                    address = address
                                )
                            }
                        } catch (e: WalletException) {
                            // Any WalletException from construction, open, address or balance
                            // lands here; hasWallet is already true, so the user still sees a
                            // wallet, with a placeholder address and zero balances.
                            Log.w("WalletViewModel", "Failed to open wallet: ${e.message}")
                            val address = generateDemoAddress(savedMnemonic)
                            _walletState.value = _walletState.value.copy(
                                balance = 0L,
                                pendingBalance = 0L,
                                address = address
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Catches anything else, such as a failure to build the encrypted preferences;
                    // it is logged at debug level and hasWallet keeps whatever value it had
                    // reached.
                    Log.d("WalletViewModel", "No existing wallet: ${e.message}")
                } finally {
                    _isLoading.value = false
                }
            }
        }
    }
    
    /**
     * Generate demo address (fallback when WalletHandle not available)
     */
    private fun generateDemoAddress(mnemonic: String): String {
        // Only the first word feeds the result: its String.hashCode is reinterpreted as an
        // unsigned 32-bit value, so a hash of -1 becomes 0xFFFFFFFF. The same phrase always yields
        // the same address, so generateNewAddress returns an unchanged address in this mode.
        val hash = mnemonic.split(" ").firstOrNull()?.hashCode()?.toUInt() ?: 0u
        // The hex is zero-padded to eight digits, so a hash of 0x1A2B renders as 00001a2b between
        // the fixed prefix and suffix.
        return "syl1q${hash.toString(16).padStart(8, '0')}demo"
    }
    
    /**
     * Save mnemonic to the encrypted SharedPreferences
     */
    private fun saveMnemonic(mnemonic: String) {
        // Writes the encrypted copy first and then removes the plain copy, so at each step at
        // least one store holds the phrase; apply commits both asynchronously.
        securePrefs.edit().putString("wallet_mnemonic", mnemonic).apply()
        prefs.edit().remove("wallet_mnemonic").apply()
    }
    
    // ============================================
    // Wallet Creation
    // ============================================
    
    /**
     * Create a new wallet with random mnemonic
     * 
     * Uses WalletHandle, falling back to demo mode if it fails.
     */
    fun createWallet(password: String = "default", passphrase: String = "") {
        // The outer try catches what the inner fallback cannot handle, such as generateMnemonic or
        // the encrypted store throwing; in that case hasWallet stays false and only an error is
        // shown.
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // The core is given this directory, so it must exist before WalletHandle is
                    // constructed; mkdirs just returns false if it already exists.
                    walletDir.mkdirs()
                    try {
                        // Use WalletHandle for real wallet
                        val handle = WalletHandle(walletDir.absolutePath)
                        val mnemonicString = handle.createWallet(password, passphrase)
                        // The previous handle is closed only after the new wallet was created, so
                        // a failed create leaves the old handle open and in use.
                        walletHandle?.close()
                        walletHandle = handle
                        
                        // Save mnemonic
                        saveMnemonic(mnemonicString)
                        storedMnemonic = mnemonicString
                        _mnemonic.value = mnemonicString.split(" ")
                        
                        // Get first receive address
                        val address = handle.getReceiveAddress()
                        _walletState.value = _walletState.value.copy(
                            balance = 0L,
                            pendingBalance = 0L,
                            address = address
                        )
                        
                        Log.i("WalletViewModel", "Wallet created with WalletHandle")
                    } catch (e: WalletException) {
                        // Fallback to demo mode
                        Log.e("WalletViewModel", "WalletHandle creation failed: ${e.message}, using demo mode")
                        
                        // The fallback phrase is 24 words from the bindings' generator and is
                        // saved like a real one, so the next start treats it as an existing
                        // wallet.
                        val mnemonicString = generateMnemonic(24u)
                        saveMnemonic(mnemonicString)
                        storedMnemonic = mnemonicString
                        _mnemonic.value = mnemonicString.split(" ")
                        
                        val address = generateDemoAddress(mnemonicString)
                        _walletState.value = _walletState.value.copy(
                            balance = 0L,
                            pendingBalance = 0L,
                            address = address
                        )
                    }
                    
                    Log.i("WalletViewModel", "Wallet created with 24-word mnemonic")
                }
                // Set on the main dispatcher after the IO block returns, so observers see the new
                // address before hasWallet flips.
                _hasWallet.value = true
            } catch (e: WalletException) {
                _walletState.value = _walletState.value.copy(
                    error = "Failed to create wallet: ${e.message}"
                )
            } catch (e: Exception) {
                _walletState.value = _walletState.value.copy(
                    error = "Failed to create wallet: ${e.message}"
                )
            }
        }
    }
    
    /**
     * Create wallet from existing mnemonic
     */
    fun createWalletWithMnemonic(
        mnemonic: String, 
        password: String = "default", 
        passphrase: String = ""
    ) {
        viewModelScope.launch {
            try {
                // Validate mnemonic
                val words = mnemonic.trim().split("\\s+".toRegex())
                // Length is checked on the whitespace-split words first; 15 words, for example,
                // fails here with a message naming 15, before the core's own check runs.
                if (words.size !in listOf(12, 18, 24)) {
                    throw IllegalArgumentException("Invalid mnemonic length: ${words.size} words")
                }
                
                // validateMnemonic receives the phrase as typed, while the normalized form built
                // below is the one that gets saved and recovered.
                if (!validateMnemonic(mnemonic)) {
                    throw IllegalArgumentException("Invalid mnemonic phrase")
                }
                
                withContext(Dispatchers.IO) {
                    walletDir.mkdirs()
                    
                    // Collapses each run of whitespace to one space and drops the blanks at both
                    // ends, so "  w1  w2\nw3 " is stored as "w1 w2 w3".
                    val cleanMnemonic = words.joinToString(" ")
                    // Saved before recovery is attempted, so the phrase is kept even when the core
                    // fails and only a placeholder address is shown.
                    saveMnemonic(cleanMnemonic)
                    storedMnemonic = cleanMnemonic
                    // Unlike importWallet, this path also publishes the words for the UI to
                    // display.
                    _mnemonic.value = cleanMnemonic.split(" ")
                    
                    // Try to create real wallet with recovery
                    try {
                        val handle = WalletHandle(walletDir.absolutePath)
                        handle.recoverWallet(cleanMnemonic, password, passphrase)
                        walletHandle?.close()
                        walletHandle = handle
                        
                        val address = handle.getReceiveAddress()
                        _walletState.value = _walletState.value.copy(
                            balance = 0L,
                            pendingBalance = 0L,
                            address = address
                        )
                        
                        Log.i("WalletViewModel", "Wallet created with verified mnemonic")
                    } catch (e: WalletException) {
                        // Fallback to demo mode
                        Log.e("WalletViewModel", "WalletHandle creation failed: ${e.message}, using demo mode")
                        val address = generateDemoAddress(cleanMnemonic)
                        _walletState.value = _walletState.value.copy(
                            balance = 0L,
                            pendingBalance = 0L,
                            address = address
                        )
                    }
                }
                
                _hasWallet.value = true
            } catch (e: Exception) {
                // Any exception, including the two IllegalArgumentExceptions above, ends here, and
                // hasWallet keeps its previous value.
                _walletState.value = _walletState.value.copy(
                    error = "Failed to create wallet: ${e.message}"
                )
            }
        }
    }
    
    /**
     * Import wallet from mnemonic
     * 
     * Uses WalletHandle for recovery, falling back to demo mode if it fails.
     */
    fun importWallet(
        mnemonic: String, 
        password: String = "default", 
        passphrase: String = ""
    ) {
        viewModelScope.launch {
            try {
                // Validate mnemonic
                val words = mnemonic.trim().split("\\s+".toRegex())
                
                // Same normalization and checks as createWalletWithMnemonic; this path does not
                // publish the words to mnemonic.
                if (words.size !in listOf(12, 18, 24)) {
                    throw IllegalArgumentException("Invalid mnemonic length: ${words.size} words")
                }
                
                // Validate with Rust crypto
                if (!validateMnemonic(mnemonic)) {
                    throw IllegalArgumentException("Invalid mnemonic phrase")
                }
                
                withContext(Dispatchers.IO) {
                    walletDir.mkdirs()
                    
                    // Save mnemonic
                    val cleanMnemonic = words.joinToString(" ")
                    saveMnemonic(cleanMnemonic)
                    storedMnemonic = cleanMnemonic
                    
                    // Try to recover wallet using WalletHandle
                    try {
                        val handle = WalletHandle(walletDir.absolutePath)
                        // recoverWallet gets the normalized phrase with the caller's password and
                        // passphrase; the old handle is closed only once it succeeds.
                        handle.recoverWallet(cleanMnemonic, password, passphrase)
                        walletHandle?.close()
                        walletHandle = handle
                        
                        val address = handle.getReceiveAddress()
                        _walletState.value = _walletState.value.copy(
                            balance = 0L,
                            pendingBalance = 0L,
                            address = address
                        )
                        
                        Log.i("WalletViewModel", "Wallet recovered with WalletHandle")
                    } catch (e: WalletException) {
                        // Fallback to demo mode
                        Log.e("WalletViewModel", "WalletHandle recovery failed: ${e.message}, using demo mode")
                        val address = generateDemoAddress(cleanMnemonic)
                        _walletState.value = _walletState.value.copy(
                            balance = 0L,
                            pendingBalance = 0L,
                            address = address
                        )
                    }
                    
                    Log.i("WalletViewModel", "Wallet imported successfully")
                }
                _hasWallet.value = true
            } catch (e: WalletException) {
                _walletState.value = _walletState.value.copy(
                    error = "Failed to import wallet: ${e.message}"
                )
            } catch (e: Exception) {
                _walletState.value = _walletState.value.copy(
                    error = "Failed to import wallet: ${e.message}"
                )
            }
        }
    }
    
    /**
     * Create watch-only wallet from address or xpub
     */
    fun importWatchOnlyWallet(addressOrXpub: String) {
        viewModelScope.launch {
            try {
                // Validate address format
                if (addressOrXpub.startsWith("syl")) {
                    // Only input starting with syl goes through the core's address validator;
                    // anything else passes unchecked.
                    if (!validateAddress(addressOrXpub)) {
                        throw IllegalArgumentException("Invalid address format")
                    }
                }
                
                // No wallet is created on any path: the method always ends by putting a message in
                // the state's error field.
                _walletState.value = _walletState.value.copy(
                    error = "Watch-only wallets coming soon"
                )
            } catch (e: Exception) {
                _walletState.value = _walletState.value.copy(
                    error = "Failed to create watch-only wallet: ${e.message}"
                )
            }
        }
    }
    
    // ============================================
    // Wallet Operations
    // ============================================
    
    /**
     * Refresh wallet balance and transactions
     * 
     * Syncs via WalletHandle when one is open.
     */
    fun refreshWallet() {
        viewModelScope.launch {
            // Both loading indicators are raised before switching threads, so the UI reacts at
            // once.
            _walletState.value = _walletState.value.copy(isLoading = true)
            _isSyncing.value = true
            
            try {
                withContext(Dispatchers.IO) {
                    val handle = walletHandle
                    if (handle != null) {
                        // Use WalletHandle for real sync
                        try {
                            // sync runs before getBalance so the balance reflects what the core
                            // just fetched; on success the transaction list is reset to empty and
                            // the error cleared.
                            handle.sync()
                            val balance = handle.getBalance()
                            
                            _walletState.value = _walletState.value.copy(
                                balance = balance.confirmed.toLong(),
                                pendingBalance = balance.unconfirmed.toLong(),
                                isLoading = false,
                                transactions = emptyList(),
                                error = null
                            )
                        } catch (e: WalletException) {
                            Log.e("WalletViewModel", "Sync failed: ${e.message}")
                            // A core failure keeps the previous balances and only records the
                            // error.
                            _walletState.value = _walletState.value.copy(
                                isLoading = false,
                                error = "Sync failed: ${e.message}"
                            )
                        }
                    } else {
                        // Fallback to demo mode
                        delay(500)
                        // With no handle, a short delay is followed by zero balances, with the
                        // same cleared error as the success branch.
                        _walletState.value = _walletState.value.copy(
                            balance = 0L,
                            pendingBalance = 0L,
                            isLoading = false,
                            transactions = emptyList(),
                            error = null
                        )
                    }
                }
            } catch (e: Exception) {
                _walletState.value = _walletState.value.copy(
                    isLoading = false,
                    error = "Failed to refresh: ${e.message}"
                )
            } finally {
                // Reached on success, on failure and on cancellation.
                _isSyncing.value = false
            }
        }
    }
    
    /**
     * Generate a new receive address
     */
    fun generateNewAddress() {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    val handle = walletHandle
                    if (handle != null) {
                        // Generate real address from WalletHandle
                        val address = handle.getReceiveAddress()
                        // Only the address changes; whether getReceiveAddress gives a fresh or the
                        // current address is up to the core.
                        _walletState.value = _walletState.value.copy(address = address)
                    } else {
                        // Fallback to demo mode
                        val mnemonic = storedMnemonic
                        // With neither a handle nor a phrase, the state is left unchanged.
                        if (mnemonic != null) {
                            val address = generateDemoAddress(mnemonic)
                            _walletState.value = _walletState.value.copy(address = address)
                        }
                    }
                }
            } catch (e: Exception) {
                _walletState.value = _walletState.value.copy(
                    error = "Failed to generate address: ${e.message}"
                )
            }
        }
    }
    
    /**
     * Send funds to an address
     */
    suspend fun sendTransaction(
        toAddress: String,
        amount: Long,
        feeRate: Long
    ): Result<String> {
        // Validate address via Rust
        if (!validateAddress(toAddress)) {
            // Validation runs on the caller's thread before the IO switch, and a bad address
            // returns a failure rather than throwing.
            return Result.failure(IllegalArgumentException("Invalid address: $toAddress"))
        }
        
        return withContext(Dispatchers.IO) {
            try {
                val handle = walletHandle
                if (handle != null) {
                    // The core takes a priority: the one whose rate is nearest to feeRate
                    val priority = FeePriority.values().minBy {
                        // Each priority's estimate is taken for amount 0 and divided by
                        // TYPICAL_TX_VBYTES to get a rate; the priority whose rate is closest to
                        // feeRate wins. For example, rates 2, 5 and 12 against feeRate 6 give
                        // distances 4, 1 and 6, so the middle one is picked. On a tie, minBy keeps
                        // the first in declaration order.
                        abs(handle.estimateFee(0u, it).toDouble() / TYPICAL_TX_VBYTES - feeRate)
                    }
                    // Use WalletHandle for real transaction
                    val txid = handle.sendTransaction(
                        toAddress,
                        amount.toULong(),
                        priority
                    )
                    // refreshWallet launches its own coroutine and returns at once, so the txid
                    // comes back without waiting for the balance update.
                    refreshWallet()
                    Result.success(txid)
                } else {
                    // Unlike estimateFee, having no handle is a failure here, since nothing can be
                    // sent in placeholder mode.
                    Result.failure(IllegalStateException("Wallet not initialized"))
                }
            } catch (e: WalletException) {
                // Only WalletException becomes a failure result; other exceptions propagate to the
                // caller.
                Result.failure(e)
            }
        }
    }
    
    /**
     * Get fee estimate for sending
     */
    suspend fun estimateFee(toAddress: String, amount: Long, priority: FeePriority): Result<Long> {
        return withContext(Dispatchers.IO) {
            try {
                val handle = walletHandle
                if (handle != null) {
                    val fee = handle.estimateFee(amount.toULong(), priority)
                    // The amount goes to the core as unsigned and the fee comes back converted to
                    // Long; a WalletException becomes a failure result.
                    Result.success(fee.toLong())
                } else {
                    Result.success(250L) // Fallback estimate when no wallet is open
                }
            } catch (e: WalletException) {
                Result.failure(e)
            }
        }
    }
    
    /**
     * Export mnemonic
     */
    suspend fun exportMnemonic(): Result<String> {
        return withContext(Dispatchers.IO) {
            try {
                // Returns the in-memory copy, not the stored one: before the startup check
                // finishes, or after deleteWallet or onCleared, it is null and the result is a
                // failure.
                val mnemonic = storedMnemonic
                if (mnemonic != null) {
                    Result.success(mnemonic)
                } else {
                    Result.failure(IllegalStateException("No wallet loaded"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
    
    /**
     * Writes the preference asynchronously with apply, then updates the flow so the UI shows the
     * new name at once; any string, blank included, is accepted.
     */
    fun renameWallet(name: String) {
        prefs.edit().putString("wallet_name", name).apply()
        _walletName.value = name
    }
    
    /**
     * Delete the wallet (the core's files, the saved phrase and name); the app returns to onboarding
     */
    fun deleteWallet() {
        // If the handle's deleteWallet throws, the exception leaves this method before any
        // preference is cleared; with no handle open, only the preferences and in-memory state are
        // reset.
        walletHandle?.deleteWallet()
        // Clearing the whole plain file removes the wallet name along with every other key stored
        // there.
        prefs.edit().clear().apply()
        securePrefs.edit().clear().apply()
        _walletName.value = null
        storedMnemonic = null
        // hasWallet goes false last, after the phrase and name are gone, so the screens shown next
        // see the emptied state.
        _hasWallet.value = false
    }
    
    /**
     * Clear error state
     */
    fun clearError() {
        _walletState.value = _walletState.value.copy(error = null)
    }
    
    /**
     * Runs when the ViewModel's owner is destroyed; the phrase reference is dropped first, and
     * walletHandle is set to null only if close succeeds, with a failure just logged.
     */
    override fun onCleared() {
        super.onCleared()
        // Clear sensitive data
        storedMnemonic = null
        try {
            walletHandle?.close()
            walletHandle = null
        } catch (e: Exception) {
            Log.e("WalletViewModel", "Error closing wallet: ${e.message}")
        }
    }
}
