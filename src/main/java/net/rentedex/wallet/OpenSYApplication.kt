/*
 * Loads the native wallet library once, when the class is first loaded, starts analytics when the
 * process is created, and supplies the WorkManager configuration, which logs at DEBUG level in
 * debug builds and INFO level otherwise.
 */
package net.rentedex.wallet

import android.app.Application
import android.util.Log
import androidx.work.Configuration
import net.rentedex.wallet.analytics.AnalyticsManager

/**
 * Main Application class for OpenSY Wallet.
 * 
 * Initializes:
 * - Native library loading
 * - WorkManager configuration
 */
open class OpenSYApplication : Application(), Configuration.Provider {
    
    companion object {
        private const val TAG = "OpenSYApplication"
        
        // Load native library on app start
        init {
            try {
                System.loadLibrary("uniffi_opensy_wallet")
                Log.i(TAG, "Native library loaded successfully")
            } catch (e: UnsatisfiedLinkError) {
                Log.w(TAG, "Native library not found: ${e.message}")
            }
        }
    }
    
    override fun onCreate() {
        super.onCreate()
        // Until this call succeeds, every AnalyticsManager tracking call returns without sending
        // anything.
        AnalyticsManager.initialize(this)
        Log.i(TAG, "OpenSY Wallet Application started")
    }
    
    /**
     * WorkManager configuration for background tasks
     */
    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration.Builder()
            .setMinimumLoggingLevel(
                if (BuildConfig.DEBUG) Log.DEBUG 
                else Log.INFO
            )
            .build()
    }
}
