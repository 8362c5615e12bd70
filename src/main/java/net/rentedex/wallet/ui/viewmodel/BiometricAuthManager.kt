package net.rentedex.wallet.ui.viewmodel

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.fragment.app.FragmentActivity
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.security.MessageDigest
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import net.rentedex.wallet.ui.screens.PIN_LENGTH

/**
 * Biometric and PIN authentication manager for the wallet.
 * 
 * Features:
 * - Biometric authentication (fingerprint, face)
 * - Device credential fallback (PIN, pattern, password) on Android 11+
 * - PIN lock with lockout after repeated failed attempts
 * - Encrypted preferences for PIN storage
 */
class BiometricAuthManager(private val context: Context) {
    
    companion object {
        private const val TAG = "BiometricAuthManager"
        private val BIOMETRIC_ENABLED_KEY = booleanPreferencesKey("biometric_enabled")
        private val PIN_ENABLED_KEY = booleanPreferencesKey("pin_enabled")
        /**
         * The PIN hash lives in encrypted SharedPreferences, while the enabled flags, attempts and
         * lockout end live in the DataStore.
         */
        private const val PIN_HASH_KEY = "pin_hash"
        private val LOCKOUT_END_KEY = androidx.datastore.preferences.core.longPreferencesKey("lockout_end_time")
        /**
         * The counter is stored as a string. A missing or unparseable value reads as 0 attempts.
         */
        private val ATTEMPTS_KEY = androidx.datastore.preferences.core.stringPreferencesKey("failed_attempts")
        private const val MAX_ATTEMPTS = 3
        // Lockout duration after too many failed PIN attempts (5 minutes)
        private const val LOCKOUT_DURATION_MS = 300_000L
        /**
         * The salt is part of every stored hash. Changing it makes every existing PIN fail
         * verification.
         */
        private const val PIN_SALT = "OpenSY-PIN-Salt-v1"
    }
    
    private val biometricManager = BiometricManager.from(context)
    
    // Encrypted SharedPreferences for PIN hash storage
    private val encryptedPrefs: SharedPreferences by lazy {
        // Inside lazy, the key store and file are touched only on first PIN access, not when the
        // manager is constructed.
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        
        EncryptedSharedPreferences.create(
            context,
            "opensy_secure_prefs",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }
    
    private val _state = MutableStateFlow(BiometricState())
    val state: StateFlow<BiometricState> = _state.asStateFlow()
    
    /**
     * Flow for observing biometric enabled setting.
     */
    val isBiometricEnabledFlow: Flow<Boolean> = context.biometricDataStore.data.map { preferences ->
        preferences[BIOMETRIC_ENABLED_KEY] ?: false
    }
    
    /**
     * This init must stay below _state, because property initializers and init blocks run in
     * source order and checkBiometricAvailability reads _state.value.
     */
    init {
        checkBiometricAvailability()
    }
    
    /**
     * Flow for observing PIN enabled setting.
     */
    val isPINEnabledFlow: Flow<Boolean> = context.biometricDataStore.data.map { preferences ->
        preferences[PIN_ENABLED_KEY] ?: false
    }
    
    /**
     * Check if biometric authentication is available on this device.
     */
    fun checkBiometricAvailability() {
        // This set should match the one the prompt allows, so "available" here means the prompt
        // can actually run.
        val authenticators = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            BiometricManager.Authenticators.BIOMETRIC_STRONG or
            BiometricManager.Authenticators.DEVICE_CREDENTIAL
        } else {
            BiometricManager.Authenticators.BIOMETRIC_WEAK
        }
        
        when (biometricManager.canAuthenticate(authenticators)) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                _state.value = _state.value.copy(
                    isAvailable = true,
                    biometricType = detectBiometricType()
                )
                Log.d(TAG, "Biometric authentication available")
            }
            // Only missing hardware resets biometricType. Other failures keep the previously
            // detected type.
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                _state.value = _state.value.copy(
                    isAvailable = false,
                    biometricType = BiometricType.NONE,
                    errorMessage = "No biometric hardware"
                )
                Log.d(TAG, "No biometric hardware")
            }
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                _state.value = _state.value.copy(
                    isAvailable = false,
                    errorMessage = "Biometric hardware unavailable"
                )
                Log.d(TAG, "Biometric hardware unavailable")
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                _state.value = _state.value.copy(
                    isAvailable = false,
                    errorMessage = "No biometrics enrolled"
                )
                Log.d(TAG, "No biometrics enrolled")
            }
            BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED -> {
                _state.value = _state.value.copy(
                    isAvailable = false,
                    errorMessage = "Security update required"
                )
            }
            else -> {
                _state.value = _state.value.copy(
                    isAvailable = false,
                    errorMessage = "Unknown biometric error"
                )
            }
        }
    }
    
    /**
     * Detect which biometric type is available.
     */
    private fun detectBiometricType(): BiometricType {
        // Note: Android doesn't provide direct API to detect type
        // This is a simplified detection: face hardware reports face, else fingerprint
        val hasFace = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_FACE)
        } else false
        
        return if (hasFace) BiometricType.FACE else BiometricType.FINGERPRINT
    }
    
    /**
     * Enable or disable biometric authentication.
     */
    suspend fun setBiometricEnabled(enabled: Boolean) {
        context.biometricDataStore.edit { preferences ->
            preferences[BIOMETRIC_ENABLED_KEY] = enabled
        }
        
        // Disabling also marks the session authenticated, so a lock left from before does not
        // block the user.
        _state.value = _state.value.copy(isEnabled = enabled)
        
        if (!enabled) {
            // If disabling, mark as authenticated
            _state.value = _state.value.copy(isAuthenticated = true)
        }
    }
    
    /**
     * Check if biometric authentication is enabled in settings.
     */
    suspend fun isBiometricEnabled(): Boolean {
        return context.biometricDataStore.data.first()[BIOMETRIC_ENABLED_KEY] ?: false
    }
    
    /**
     * Lock the app (require re-authentication).
     */
    fun lock() {
        // Callers lock only while biometrics are enabled in the stored setting.
        _state.value = _state.value.copy(isAuthenticated = false)
        Log.d(TAG, "App locked")
    }
    
    /**
     * Mark as authenticated (for when authentication is bypassed).
     */
    fun markAuthenticated() {
        // Clearing the error here keeps a stale prompt or PIN message from showing once unlocked.
        _state.value = _state.value.copy(isAuthenticated = true, errorMessage = null)
    }
    
    /**
     * Authenticate using biometrics.
     * 
     * @param activity The activity context for biometric prompt
     * @param title Title for the authentication dialog
     * @param subtitle Subtitle for the authentication dialog
     * @param negativeButtonText Text for cancel button
     * @return true if authentication succeeded, false otherwise
     */
    suspend fun authenticate(
        activity: FragmentActivity,
        title: String = "Unlock OpenSY Wallet",
        subtitle: String = "Use your fingerprint or face to unlock",
        negativeButtonText: String = "Cancel"
    ): Boolean = suspendCoroutine { continuation ->
        
        val executor = ContextCompat.getMainExecutor(context)
        
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                Log.d(TAG, "Authentication succeeded")
                _state.value = _state.value.copy(
                    isAuthenticated = true,
                    errorMessage = null
                )
                // The continuation may be resumed only once. Success and error each end the
                // prompt, so each resumes exactly once.
                continuation.resume(true)
            }
            
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                Log.e(TAG, "Authentication error: $errorCode - $errString")
                
                // Cancellations map to null, so a cancel clears any earlier error instead of
                // showing one.
                val message = when (errorCode) {
                    BiometricPrompt.ERROR_USER_CANCELED,
                    BiometricPrompt.ERROR_NEGATIVE_BUTTON,
                    BiometricPrompt.ERROR_CANCELED -> null // Don't show error for user cancel
                    BiometricPrompt.ERROR_LOCKOUT -> "Too many attempts. Try again later."
                    BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> "Biometric locked. Use device credential."
                    else -> errString.toString()
                }
                
                _state.value = _state.value.copy(errorMessage = message)
                // Every error, including a user cancel, makes authenticate return false.
                continuation.resume(false)
            }
            
            // A non-matching finger or face keeps the prompt open and will still end in success or
            // error, so resuming here would resume twice and throw.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                Log.d(TAG, "Authentication failed (not recognized)")
                // Don't resume here - let the user try again
            }
        }
        
        val biometricPrompt = BiometricPrompt(activity, executor, callback)
        
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .also { builder ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Android 11+ allows device credential alongside strong biometrics
                    builder.setAllowedAuthenticators(
                        BiometricManager.Authenticators.BIOMETRIC_STRONG or
                        BiometricManager.Authenticators.DEVICE_CREDENTIAL
                    )
                } else {
                    // Older versions use weak biometrics only and need a negative button
                    builder.setNegativeButtonText(negativeButtonText)
                    builder.setAllowedAuthenticators(
                        BiometricManager.Authenticators.BIOMETRIC_WEAK
                    )
                }
            }
            .build()
        
        biometricPrompt.authenticate(promptInfo)
    }
    
    /**
     * Authenticate with the wallet title and the given reason as subtitle.
     */
    suspend fun authenticateWithFallback(
        activity: FragmentActivity,
        reason: String = "Unlock your wallet"
    ): Boolean {
        // The negative button uses authenticate's default "Cancel" text. That text is shown only
        // where device credential is not allowed.
        return authenticate(
            activity = activity,
            title = "OpenSY Wallet",
            subtitle = reason
        )
    }
    
    /**
     * Clear any authentication error.
     */
    fun clearError() {
        _state.value = _state.value.copy(errorMessage = null)
    }
    
    // =========================================================================
    // PIN PROTECTION
    // =========================================================================
    
    /**
     * Check if PIN protection is enabled.
     */
    suspend fun isPINEnabled(): Boolean {
        return context.biometricDataStore.data.first()[PIN_ENABLED_KEY] ?: false
    }
    
    /**
     * Check if a PIN has been set.
     */
    fun hasPIN(): Boolean {
        // This reflects only whether a hash is stored. It is independent of PIN_ENABLED_KEY.
        return encryptedPrefs.getString(PIN_HASH_KEY, null) != null
    }
    
    /**
     * Set a new PIN.
     * 
     * @param pin The PIN to set
     * @return true if PIN was set successfully
     */
    suspend fun setPIN(pin: String): Boolean {
        return try {
            val hash = hashPIN(pin)
            // apply() writes to disk in the background, but the in-memory value is updated at
            // once, so hasPIN() sees it right after.
            encryptedPrefs.edit()
                .putString(PIN_HASH_KEY, hash)
                .apply()
            
            context.biometricDataStore.edit { preferences ->
                preferences[PIN_ENABLED_KEY] = true
            }
            
            // A new PIN starts with zero failures and no lockout.
            resetFailedAttempts()
            Log.d(TAG, "PIN set successfully")
            true
        } catch (e: Exception) {
            Log.e(TAG, "Failed to set PIN", e)
            false
        }
    }
    
    /**
     * Verify a PIN.
     * 
     * @param pin The PIN to verify
     * @return true if PIN matches
     */
    suspend fun verifyPIN(pin: String): Boolean {
        // Check lockout
        if (isLockedOut()) {
            _state.value = _state.value.copy(
                errorMessage = "Too many failed attempts. Please wait."
            )
            return false
        }
        
        val storedHash = encryptedPrefs.getString(PIN_HASH_KEY, null)
        if (storedHash == null) {
            _state.value = _state.value.copy(errorMessage = "PIN not set")
            return false
        }
        
        val enteredHash = hashPIN(pin)
        
        // Both sides are lowercase hex from hashPIN, so plain string equality is the whole
        // comparison.
        return if (storedHash == enteredHash) {
            // This also zeroes LOCKOUT_END_KEY, so a correct PIN clears both the counter and any
            // expired lockout.
            resetFailedAttempts()
            _state.value = _state.value.copy(
                isAuthenticated = true,
                errorMessage = null
            )
            Log.d(TAG, "PIN verified successfully")
            true
        } else {
            incrementFailedAttempts()
            // The count is read after the increment. With MAX_ATTEMPTS = 3, failures 1 and 2
            // report 2 and then 1 remaining, and the third starts a 5-minute lockout (300000 /
            // 60000).
            val attempts = getFailedAttempts()
            val message = if (attempts >= MAX_ATTEMPTS) {
                startLockout()
                "Too many failed attempts. Locked for ${LOCKOUT_DURATION_MS / 60000} minutes."
            } else {
                "Incorrect PIN. ${MAX_ATTEMPTS - attempts} attempts remaining."
            }
            _state.value = _state.value.copy(errorMessage = message)
            Log.d(TAG, "PIN verification failed. Attempts: $attempts")
            false
        }
    }
    
    /**
     * Remove the PIN.
     */
    suspend fun removePIN() {
        // The hash and the enabled flag are cleared in separate stores, so they can disagree if
        // the second write fails.
        encryptedPrefs.edit()
            .remove(PIN_HASH_KEY)
            .apply()
        
        context.biometricDataStore.edit { preferences ->
            preferences[PIN_ENABLED_KEY] = false
        }
        
        resetFailedAttempts()
        Log.d(TAG, "PIN removed")
    }
    
    /**
     * Check if currently locked out due to failed attempts.
     */
    suspend fun isLockedOut(): Boolean {
        val lockoutEnd = getLockoutEndTime()
        // A stored 0 (no lockout) is always in the past, so it reads as not locked.
        return lockoutEnd > System.currentTimeMillis()
    }
    
    /**
     * Get the lockout end time in epoch milliseconds (0 if none).
     */
    suspend fun getLockoutEndTime(): Long {
        return context.biometricDataStore.data.first()[LOCKOUT_END_KEY] ?: 0L
    }
    
    /**
     * Get remaining lockout time in seconds.
     */
    suspend fun getRemainingLockoutSeconds(): Int {
        val lockoutEnd = getLockoutEndTime()
        val remaining = lockoutEnd - System.currentTimeMillis()
        // Integer division truncates. With 1999 ms left this gives 1, and under 1000 ms it gives 0
        // while isLockedOut() is still true.
        return if (remaining > 0) (remaining / 1000).toInt() else 0
    }
    
    /**
     * Start lockout period.
     */
    internal suspend fun startLockout() {
        // The end is an absolute wall-clock time, so it persists across restarts and moves if the
        // device clock changes.
        val lockoutEnd = System.currentTimeMillis() + LOCKOUT_DURATION_MS
        context.biometricDataStore.edit { preferences ->
            preferences[LOCKOUT_END_KEY] = lockoutEnd
        }
        Log.d(TAG, "Lockout started until: $lockoutEnd")
    }
    
    /**
     * Clear lockout and reset failed attempts.
     */
    suspend fun clearLockout() {
        // resetFailedAttempts writes LOCKOUT_END_KEY = 0 again, together with the counter.
        context.biometricDataStore.edit { preferences ->
            preferences[LOCKOUT_END_KEY] = 0L
        }
        resetFailedAttempts()
    }
    
    /**
     * Get number of failed PIN attempts.
     */
    private suspend fun getFailedAttempts(): Int {
        return context.biometricDataStore.data.first()[ATTEMPTS_KEY]?.toIntOrNull() ?: 0
    }
    
    /**
     * Get the PIN attempts left before a lockout (0 or below: the next failure locks again).
     */
    suspend fun getRemainingAttempts(): Int = MAX_ATTEMPTS - getFailedAttempts()
    
    /**
     * Increment failed attempts counter.
     */
    private suspend fun incrementFailedAttempts() {
        val current = getFailedAttempts()
        context.biometricDataStore.edit { preferences ->
            preferences[ATTEMPTS_KEY] = (current + 1).toString()
        }
    }
    
    /**
     * Reset failed attempts counter.
     */
    private suspend fun resetFailedAttempts() {
        context.biometricDataStore.edit { preferences ->
            preferences[ATTEMPTS_KEY] = "0"
            preferences[LOCKOUT_END_KEY] = 0L
        }
    }
    
    /**
     * Hash a PIN with salt using SHA-256.
     */
    private fun hashPIN(pin: String): String {
        // The salt is prefixed to the PIN and the SHA-256 result becomes 64 lowercase hex chars,
        // e.g. bytes 0x0a 0xff become "0aff".
        val saltedPin = "$PIN_SALT$pin"
        val digest = MessageDigest.getInstance("SHA-256")
        val hashBytes = digest.digest(saltedPin.toByteArray())
        return hashBytes.joinToString("") { "%02x".format(it) }
    }
    
    /**
     * Validate PIN strength.
     * @return true if PIN is weak
     */
    fun isWeakPIN(pin: String): Boolean {
        // Any length other than exactly 6 counts as weak, whatever the characters.
        if (pin.length != PIN_LENGTH) return true
        
        // Check for sequential numbers
        val isSequential = pin == "012345" || pin == "123456" || pin == "234567" ||
                          pin == "345678" || pin == "456789" || pin == "567890" ||
                          pin == "543210" || pin == "654321" || pin == "765432" ||
                          pin == "876543" || pin == "987654"
        
        // Check for repeated digits
        val allSame = pin.all { it == pin[0] }
        
        // Check for common patterns
        val commonPins = setOf(
            "000000", "111111", "222222", "333333", "444444",
            "555555", "666666", "777777", "888888", "999999",
            "123123", "121212", "112233", "102030", "123321"
        )
        
        // A true result means weak, and any one rule is enough.
        return isSequential || allSame || pin in commonPins
    }
}
