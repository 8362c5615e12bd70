/*
 * Runs the app's startup as a fixed chain of suspending phases on one shared instance, publishing
 * the current phase, status text, progress and readiness as StateFlows for observers.
 * runStartupSequence calls runPhase for security, wallet, network, UI and ready in that order;
 * each phase records its elapsed time in phaseTimings. Once the last phase ends, isReady turns
 * true, timings are printed in debug builds, and tasks queued through addDeferredTask are drained
 * on the IO dispatcher. An exception in any phase ends the sequence before isReady is set.
 */
package net.rentedex.wallet.startup

import android.content.Context
import android.os.SystemClock
import android.os.Trace
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import net.rentedex.wallet.BuildConfig
import net.rentedex.wallet.security.DeviceSecurityManager
import net.rentedex.wallet.security.DeviceSecurityStatus

/**
 * App Startup Optimizer
 * 
 * Runs the app startup phases, tracking timing and progress against a 2s target.
 * Runs wallet initialization in parallel and queued tasks after startup.
 */
class AppStartupOptimizer private constructor(private val context: Context) {
    
    companion object {
        // Target startup time threshold
        const val TARGET_STARTUP_TIME_MS = 2000L
        
        @Volatile
        private var instance: AppStartupOptimizer? = null
        
        fun getInstance(context: Context): AppStartupOptimizer {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check inside the lock stops two racing callers from each building
            // one; keeping only applicationContext means the singleton does not hold on to an
            // Activity.
            return instance ?: synchronized(this) {
                instance ?: AppStartupOptimizer(context.applicationContext).also { instance = it }
            }
        }
    }
    
    // Timing tracking
    private var startTime: Long = 0L
    /**
     * Keyed by phase, so running the sequence again overwrites earlier timings instead of adding
     * to them.
     */
    private val phaseTimings = mutableMapOf<StartupPhase, Long>()
    
    // Startup state flows
    private val _currentPhase = MutableStateFlow(StartupPhase.LAUNCHING)
    val currentPhase: StateFlow<StartupPhase> = _currentPhase
    
    private val _progress = MutableStateFlow(0f)
    val progress: StateFlow<Float> = _progress
    
    private val _isReady = MutableStateFlow(false)
    val isReady: StateFlow<Boolean> = _isReady
    
    private val _statusMessage = MutableStateFlow("Starting...")
    val statusMessage: StateFlow<String> = _statusMessage
    
    // Deferred work queue
    private val deferredTasks = mutableListOf<suspend () -> Unit>()
    
    /**
     * Run the startup initialization sequence.
     */
    suspend fun runStartupSequence() {
        startTime = SystemClock.elapsedRealtime()
        // Begin and end calls on Trace must pair up on the same thread; the finally block closes
        // this section even if a phase throws or is cancelled.
        Trace.beginSection("OpenSY_Startup")
        
        try {
            // Phase 1: Security
            runPhase(StartupPhase.SECURITY) {
                performSecurityChecks()
            }
            
            // Phase 2: Wallet initialization (parallel)
            runPhase(StartupPhase.WALLET) {
                initializeWallet()
            }
            
            // Phase 3: Network
            runPhase(StartupPhase.NETWORK) {
                establishNetworkConnection()
            }
            
            // Phase 4: UI
            runPhase(StartupPhase.UI) {
                prepareUI()
            }
            
            // Ready state
            runPhase(StartupPhase.READY) {
            }
            
            // Mark as ready
            _isReady.value = true
            
            // Log final metrics
            logStartupMetrics()
            
            // Run deferred work
            runDeferredTasks()
            
        } finally {
            Trace.endSection()
        }
    }
    
    /**
     * Run a startup phase and track timing.
     */
    private suspend fun runPhase(phase: StartupPhase, task: suspend () -> Unit) {
        val phaseStart = SystemClock.elapsedRealtime()
        
        _currentPhase.value = phase
        _statusMessage.value = phase.displayName
        
        // The nested section sits inside the outer startup section, and its finally block closes
        // it before the outer one is closed.
        Trace.beginSection("Phase_${phase.name}")
        try {
            task()
        } finally {
            Trace.endSection()
        }
        
        val phaseTime = SystemClock.elapsedRealtime() - phaseStart
        // Reached only when the task returns normally, so a failing phase records no timing and
        // leaves progress unchanged.
        phaseTimings[phase] = phaseTime
        
        // Update progress
        val completedPhases = StartupPhase.values().takeWhile { it != phase }
        val completedWeight = completedPhases.sumOf { it.weight.toDouble() }
        _progress.value = (completedWeight + phase.weight).coerceAtMost(1.0).toFloat()
    }
    
    /**
     * Phase 1: Security checks.
     */
    private suspend fun performSecurityChecks(): DeviceSecurityStatus {
        // The check runs on the IO dispatcher so it does not block the caller's thread.
        return withContext(Dispatchers.IO) {
            DeviceSecurityManager.getInstance(context).performSecurityCheck()
        }
    }
    
    /**
     * Phase 2: Wallet initialization.
     */
    private suspend fun initializeWallet(): List<Unit> {
        // Both jobs are children of this withContext block, so awaitAll waits for the slower one,
        // and a failure in either cancels the other and is rethrown.
        return withContext(Dispatchers.IO) {
            // Parallel initialization
            val walletJob = async { loadWalletState() }
            val keystoreJob = async { initializeKeystore() }
            
            listOf(walletJob, keystoreJob).awaitAll()
        }
    }
    
    private fun loadWalletState() {
        Trace.beginSection("LoadWalletState")
        try {
            Thread.sleep(100) // Simulate
        } finally {
            Trace.endSection()
        }
    }
    
    private fun initializeKeystore() {
        Trace.beginSection("InitKeystore")
        try {
            Thread.sleep(50) // Simulate
        } finally {
            Trace.endSection()
        }
    }
    
    /**
     * Phase 3: Network connection.
     */
    private suspend fun establishNetworkConnection() {
        withContext(Dispatchers.IO) {
            // Wait at most 500ms for the connection attempt
            withTimeoutOrNull(500) {
                delay(200) // Simulate connection
            }
        }
    }
    
    /**
     * Phase 4: UI preparation.
     */
    private suspend fun prepareUI() {
        // Switches to the main dispatcher, so the phase needs a main looper to be available.
        withContext(Dispatchers.Main) {
        }
    }
    
    /**
     * Add a task to be run after startup.
     */
    fun addDeferredTask(task: suspend () -> Unit) {
        // Uses the same lock as the drain in runDeferredTasks, so additions and the snapshot never
        // interleave.
        synchronized(deferredTasks) {
            deferredTasks.add(task)
        }
    }
    
    /**
     * Run deferred tasks in background.
     */
    private suspend fun runDeferredTasks() {
        withContext(Dispatchers.IO) {
            // The list is copied and cleared under the lock, so each queued task runs only once,
            // and tasks run outside the lock without blocking addDeferredTask.
            val tasks = synchronized(deferredTasks) {
                val copy = deferredTasks.toList()
                deferredTasks.clear()
                copy
            }
            
            tasks.forEach { task ->
                try {
                    task()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // Log but don't fail
                    e.printStackTrace()
                }
            }
        }
    }
    
    /**
     * Log startup metrics for monitoring.
     */
    private fun logStartupMetrics() {
        // Measured before the deferred tasks run, so their time is not counted.
        val totalTime = SystemClock.elapsedRealtime() - startTime
        
        val metrics = StartupMetrics(
            totalTimeMs = totalTime,
            phaseTimings = phaseTimings.mapKeys { it.key.name },
            coldStart = true,
            targetMet = totalTime <= TARGET_STARTUP_TIME_MS
        )
        
        if (BuildConfig.DEBUG) {
            println("\ud83d\udcca Startup Metrics:")
            println("   Total time: ${totalTime}ms (target: ${TARGET_STARTUP_TIME_MS}ms)")
            println("   Target met: ${metrics.targetMet}")
            phaseTimings.forEach { (phase, time) ->
                println("   ${phase.displayName}: ${time}ms")
            }
        }
    }
}
