package net.rentedex.wallet

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.compose.ui.platform.LocalLifecycleOwner
import kotlinx.coroutines.launch
import net.rentedex.wallet.startup.AppStartupOptimizer
import net.rentedex.wallet.startup.PerformanceMonitor
import net.rentedex.wallet.ui.OpenSYApp
import net.rentedex.wallet.ui.screens.LockScreen
import net.rentedex.wallet.ui.screens.PinGate
import net.rentedex.wallet.ui.theme.OpenSYTheme
import net.rentedex.wallet.ui.viewmodel.BiometricAuthManager

class MainActivity : FragmentActivity() {

    /**
     * Assigned in onCreate before setContent, so onPause, onResume and the composition can all use
     * it.
     */
    private lateinit var biometricManager: BiometricAuthManager

    override fun onCreate(savedInstanceState: Bundle?) {
        // Handle the splash screen transition.
        val startup = AppStartupOptimizer.getInstance(this)
        installSplashScreen().setKeepOnScreenCondition { !startup.isReady.value }
        
        super.onCreate(savedInstanceState)
        launch { startup.runStartupSequence() }
        PerformanceMonitor.getInstance().startMonitoring(this)
        
        // Initialize biometric manager
        biometricManager = BiometricAuthManager(applicationContext)
        
        enableEdgeToEdge()
        setContent {
            val lifecycleOwner = LocalLifecycleOwner.current
            val biometricState by biometricManager.state.collectAsState()
            var isBiometricEnabled by remember { mutableStateOf(false) }
            // Stays false until isBiometricEnabledFlow emits its first value; while the setting is
            // unknown neither the lock screen nor the main app renders.
            var hasCheckedBiometric by remember { mutableStateOf(false) }
            val coroutineScope = rememberCoroutineScope()
            
            // Check if biometric is enabled (reactively)
            LaunchedEffect(Unit) {
                // collect suspends for as long as the composition lives, so later changes to the
                // setting update the lock condition without a restart.
                biometricManager.isBiometricEnabledFlow.collect { enabled ->
                    isBiometricEnabled = enabled
                    hasCheckedBiometric = true
                }
            }
            
            // Runs an empty block each time the lifecycle reaches STARTED
            LaunchedEffect(lifecycleOwner) {
                lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                }
            }
            
            // Lock when this composition is disposed
            DisposableEffect(lifecycleOwner) {
                onDispose {
                    // Lock if biometric is enabled
                    if (isBiometricEnabled) {
                        biometricManager.lock()
                    }
                }
            }
            
            OpenSYTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Show lock screen if biometric is enabled and not authenticated
                    if (!hasCheckedBiometric) {
                        // Nothing shows until the lock setting is read
                    } else if (isBiometricEnabled && !biometricState.isAuthenticated) {
                        LockScreen(
                            biometricType = biometricState.biometricType,
                            onAuthenticateClick = {
                                coroutineScope.launch {
                                    // authenticate suspends, so it runs in the composition's scope
                                    // and is cancelled if the composition leaves.
                                    biometricManager.authenticate(this@MainActivity)
                                }
                            },
                            error = biometricState.errorMessage
                        )
                    } else {
                        // Show main app, after the PIN when one is set
                        PinGate(biometricManager) {
                            OpenSYApp(biometricManager = biometricManager, activity = this@MainActivity)
                        }
                    }
                }
            }
        }
    }
    
    override fun onPause() {
        super.onPause()
        // Lock the app when it goes to background (if biometric is enabled)
        kotlinx.coroutines.runBlocking {
            if (biometricManager.isBiometricEnabled()) {
                biometricManager.lock()
            }
        }
    }
    
    override fun onResume() {
        super.onResume()
        // The lock screen itself is driven by the reactive state in onCreate
        kotlinx.coroutines.runBlocking {
            if (biometricManager.isBiometricEnabled()) {
                biometricManager.state.value.isAuthenticated
            }
        }
    }
    
    /**
     * Launches the given block on a new main scope.
     */
    private fun launch(block: suspend () -> Unit) {
        kotlinx.coroutines.MainScope().launch {
            block()
        }
    }
}
