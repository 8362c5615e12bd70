package net.rentedex.wallet.startup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Performance monitor for tracking app performance metrics
 */
class PerformanceMonitor private constructor() {
    
    companion object {
        const val MEMORY_TARGET_BYTES = 150L * 1024 * 1024  // 150MB
        
        @Volatile
        private var instance: PerformanceMonitor? = null
        
        fun getInstance(): PerformanceMonitor {
            return instance ?: synchronized(this) {
                instance ?: PerformanceMonitor().also { instance = it }
            }
        }
    }
    
    private val _memoryUsage = MutableStateFlow(0L)
    val memoryUsage: StateFlow<Long> = _memoryUsage
    
    private val _isMonitoring = MutableStateFlow(false)
    val isMonitoring: StateFlow<Boolean> = _isMonitoring
    
    /**
     * Start monitoring performance metrics
     */
    fun startMonitoring(lifecycleOwner: LifecycleOwner) {
        _isMonitoring.value = true
        
        // Monitor memory usage every 5 seconds
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // The flag is read only between 5 s delays, so stopMonitoring can take up to 5 s to
            // end the loop. A second start while running launches another loop.
            while (_isMonitoring.value) {
                updateMemoryUsage()
                delay(5000)
            }
        }
    }
    
    /**
     * Stop monitoring
     */
    fun stopMonitoring() {
        _isMonitoring.value = false
    }
    
    /**
     * Update current memory usage
     */
    private fun updateMemoryUsage() {
        val runtime = Runtime.getRuntime()
        // This is Java heap only; native allocations are not counted.
        _memoryUsage.value = runtime.totalMemory() - runtime.freeMemory()
    }
    
    /**
     * Get current memory usage in MB
     */
    fun getMemoryUsageMB(): Float {
        // For example, 157,286,400 bytes gives 150.0.
        return _memoryUsage.value / (1024f * 1024f)
    }
    
    /**
     * Check if memory usage is within target
     */
    fun isMemoryWithinTarget(): Boolean {
        // The check is strict, so exactly 150 MB fails. It reads 0, and so passes, before the
        // first sample.
        return _memoryUsage.value < MEMORY_TARGET_BYTES
    }
    
    /**
     * Request garbage collection (use sparingly)
     */
    fun requestGC() {
        // This is only a hint; the runtime may ignore it.
        System.gc()
    }
}
