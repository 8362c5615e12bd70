/*
 * Routes crash reports, analytics events, user properties and performance traces to Firebase
 * through one singleton. initialize obtains the Analytics, Crashlytics and Performance instances,
 * switches collection on, and only then sets isInitialized; every method that uses those instances
 * checks that flag, directly or through logEvent, and does nothing until it is set, so earlier
 * calls are dropped, not queued. Event methods pack their arguments into a Bundle under fixed keys
 * and pass it to the private logEvent, user-property setters convert values to strings, and
 * startTrace hands a running Trace back to the caller, who ends it with stopTrace.
 */
package net.rentedex.wallet.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

/**
 * Analytics and Crash Reporting Manager.
 * 
 * Uses Firebase Analytics, Crashlytics and Performance Monitoring.
 */
object AnalyticsManager {
    
    private const val TAG = "AnalyticsManager"
    
    /**
     * These three are assigned only inside initialize; reading one before that would throw, which
     * is why each reader checks isInitialized first.
     */
    private lateinit var analytics: FirebaseAnalytics
    private lateinit var crashlytics: FirebaseCrashlytics
    private lateinit var performance: FirebasePerformance
    /**
     * Becomes true only after all three instances are obtained and collection is enabled, and is
     * never reset.
     */
    private var isInitialized = false
    
    /**
     * Initialize analytics services.
     */
    fun initialize(context: Context) {
        // After one successful call, further calls do nothing.
        if (isInitialized) return
        
        try {
            analytics = FirebaseAnalytics.getInstance(context)
            crashlytics = FirebaseCrashlytics.getInstance()
            performance = FirebasePerformance.getInstance()
            
            // Enable crash collection
            crashlytics.setCrashlyticsCollectionEnabled(true)
            
            // Enable analytics
            analytics.setAnalyticsCollectionEnabled(true)
            performance.setPerformanceCollectionEnabled(true)
            
            // Set last, so if any earlier step throws the flag stays false and a later initialize
            // call tries again from the start.
            isInitialized = true
            Log.d(TAG, "Analytics initialized successfully")
        } catch (e: Exception) {
            // The failure is logged and swallowed, leaving the manager disabled rather than
            // crashing the caller.
            Log.e(TAG, "Failed to initialize analytics", e)
        }
    }
    
    // ==================== Crash Reporting ====================
    
    /**
     * Log a non-fatal exception.
     */
    fun logException(exception: Throwable) {
        if (!isInitialized) return
        // Before initialization the exception is discarded.
        crashlytics.recordException(exception)
    }
    
    /**
     * Log a message for crash report context.
     */
    fun log(message: String) {
        if (!isInitialized) return
        crashlytics.log(message)
    }
    
    /**
     * Set user ID for crash reports and analytics.
     */
    fun setUserId(userId: String) {
        if (!isInitialized) return
        // The same ID goes to both Crashlytics and Analytics, so crash reports and events share
        // one user identifier.
        crashlytics.setUserId(userId)
        analytics.setUserId(userId)
    }
    
    /**
     * Set custom key-value for crash reports.
     */
    fun setCustomKey(key: String, value: String) {
        if (!isInitialized) return
        crashlytics.setCustomKey(key, value)
    }
    
    /**
     * Log Rust error with context.
     */
    fun logRustError(module: String, error: String) {
        if (!isInitialized) return
        // Both keys are overwritten on each call, so a crash report carries only the most recent
        // module and error, while the log line keeps each one.
        crashlytics.setCustomKey("rust_module", module)
        crashlytics.setCustomKey("rust_error", error)
        crashlytics.log("Rust error in $module: $error")
    }
    
    // ==================== Analytics Events ====================
    
    /**
     * Track wallet creation (no addresses or amounts logged).
     */
    fun trackWalletCreated(wordCount: Int) {
        // For example, trackWalletCreated(12) sends event wallet_created with word_count 12.
        val bundle = Bundle().apply {
            putInt("word_count", wordCount)
        }
        logEvent("wallet_created", bundle)
    }
    
    /**
     * Track wallet restoration.
     */
    fun trackWalletRestored() {
        // No Bundle is passed, so logEvent's default null sends the event without parameters.
        logEvent("wallet_restored")
    }
    
    /**
     * Track wallet deletion.
     */
    fun trackWalletDeleted() {
        logEvent("wallet_deleted")
    }
    
    /**
     * Track transaction sent with amount, fee rate and outcome.
     */
    fun trackTransactionSent(amountSats: Long, feeRate: Long, success: Boolean) {
        // For example, trackTransactionSent(50000, 2, true) sends transaction_sent with
        // amount_sats 50000, fee_rate 2 and success true.
        val bundle = Bundle().apply {
            putLong("amount_sats", amountSats)
            putLong("fee_rate", feeRate)
            putBoolean("success", success)
        }
        logEvent("transaction_sent", bundle)
    }
    
    /**
     * Track transaction received with amount.
     */
    fun trackTransactionReceived(amountSats: Long) {
        val bundle = Bundle().apply {
            putLong("amount_sats", amountSats)
        }
        logEvent("transaction_received", bundle)
    }
    
    /**
     * Track QR code scanned.
     */
    fun trackQRScanned(success: Boolean) {
        val bundle = Bundle().apply {
            putBoolean("success", success)
        }
        logEvent("qr_scanned", bundle)
    }
    
    /**
     * Track cloud backup enabled.
     */
    fun trackCloudBackupEnabled(provider: String) {
        val bundle = Bundle().apply {
            // The provider string is sent as given, with no checks on its value.
            putString("provider", provider)
        }
        logEvent("cloud_backup_enabled", bundle)
    }
    
    /**
     * Track cloud backup restored.
     */
    fun trackCloudBackupRestored(provider: String) {
        val bundle = Bundle().apply {
            putString("provider", provider)
        }
        logEvent("cloud_backup_restored", bundle)
    }
    
    /**
     * Track biometric enabled.
     */
    fun trackBiometricEnabled() {
        logEvent("biometric_enabled")
    }
    
    /**
     * Track address generated.
     */
    fun trackAddressGenerated() {
        logEvent("address_generated")
    }
    
    /**
     * Track address copied.
     */
    fun trackAddressCopied() {
        logEvent("address_copied")
    }
    
    /**
     * Track address shared.
     */
    fun trackAddressShared() {
        logEvent("address_shared")
    }
    
    /**
     * Track language changed.
     */
    fun trackLanguageChanged(language: String) {
        val bundle = Bundle().apply {
            putString("language", language)
        }
        logEvent("language_changed", bundle)
    }
    
    /**
     * Track dark mode toggled.
     */
    fun trackDarkModeToggled(enabled: Boolean) {
        val bundle = Bundle().apply {
            putBoolean("enabled", enabled)
        }
        logEvent("dark_mode_toggled", bundle)
    }
    
    /**
     * Track onboarding started.
     */
    fun trackOnboardingStarted() {
        logEvent("onboarding_started")
    }
    
    /**
     * Track onboarding completed.
     */
    fun trackOnboardingCompleted() {
        logEvent("onboarding_completed")
    }
    
    /**
     * Track onboarding step.
     */
    fun trackOnboardingStep(step: Int, stepName: String) {
        // Both the numeric position and the name are sent, so one step can be identified by
        // either.
        val bundle = Bundle().apply {
            putInt("step", step)
            putString("step_name", stepName)
        }
        logEvent("onboarding_step", bundle)
    }
    
    /**
     * Track sync error.
     */
    fun trackSyncError(errorType: String) {
        val bundle = Bundle().apply {
            putString("error_type", errorType)
        }
        logEvent("sync_error", bundle)
    }
    
    /**
     * Track network error.
     */
    fun trackNetworkError(endpoint: String) {
        val bundle = Bundle().apply {
            putString("endpoint", endpoint)
        }
        logEvent("network_error", bundle)
    }
    
    /**
     * Track screen view.
     */
    fun trackScreenView(screenName: String) {
        // Sent as an ordinary custom event through logEvent, like every other track method here.
        val bundle = Bundle().apply {
            putString("screen_name", screenName)
        }
        logEvent("screen_view", bundle)
    }
    
    /**
     * Shared gate for every track method: callers build their Bundle even when disabled, but
     * nothing is sent until isInitialized is true; a null params means an event without
     * parameters.
     */
    private fun logEvent(name: String, params: Bundle? = null) {
        if (!isInitialized) return
        analytics.logEvent(name, params)
    }
    
    // ==================== Performance Traces ====================
    
    /**
     * Start a performance trace.
     */
    fun startTrace(traceName: String): Trace? {
        // Returns null when disabled, so callers must accept a null Trace and pass it back to
        // stopTrace as is.
        if (!isInitialized) return null
        // The trace is already running when returned; the caller owns it and decides when it ends.
        val trace = performance.newTrace(traceName)
        trace.start()
        return trace
    }
    
    /**
     * Stop a performance trace.
     */
    fun stopTrace(trace: Trace?) {
        // A null trace, as returned by startTrace before initialization, is ignored; this method
        // does not check isInitialized.
        trace?.stop()
    }
    
    /**
     * Track app startup time.
     */
    fun trackAppStartup(coldStart: Boolean, durationMs: Long) {
        // The duration is measured by the caller and sent as an event, not as a performance trace.
        val bundle = Bundle().apply {
            putBoolean("cold_start", coldStart)
            putLong("duration_ms", durationMs)
        }
        logEvent("app_startup", bundle)
    }
    
    /**
     * Track Electrum server latency.
     */
    fun trackElectrumLatency(server: String, durationMs: Long, success: Boolean) {
        // Failed requests are recorded too, with success false, so latency can be compared by
        // outcome.
        val bundle = Bundle().apply {
            putString("server", server)
            putLong("duration_ms", durationMs)
            putBoolean("success", success)
        }
        logEvent("electrum_latency", bundle)
    }
    
    /**
     * Track signing operation time.
     */
    fun trackSigningLatency(durationMs: Long) {
        val bundle = Bundle().apply {
            putLong("duration_ms", durationMs)
        }
        logEvent("signing_latency", bundle)
    }
    
    // ==================== User Properties ====================
    
    /**
     * Set wallet count.
     */
    fun setWalletCount(count: Int) {
        if (!isInitialized) return
        // User properties take strings, so a count of 3 is stored as "3".
        analytics.setUserProperty("wallet_count", count.toString())
    }
    
    /**
     * Set backup status.
     */
    fun setHasBackup(hasBackup: Boolean) {
        if (!isInitialized) return
        // Booleans become "true" or "false".
        analytics.setUserProperty("has_backup", hasBackup.toString())
    }
    
    /**
     * Set biometric enabled status.
     */
    fun setHasBiometric(hasBiometric: Boolean) {
        if (!isInitialized) return
        analytics.setUserProperty("has_biometric", hasBiometric.toString())
    }
    
    /**
     * Set preferred language.
     */
    fun setPreferredLanguage(language: String) {
        if (!isInitialized) return
        // The language value is stored unchanged, in whatever form the caller passes.
        analytics.setUserProperty("preferred_language", language)
    }
}
