package net.rentedex.wallet.security

import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.concurrent.atomic.AtomicReference

/**
 * Secure clipboard manager with auto-clear functionality.
 * 
 * Sensitive data is cleared after a delay and when the app goes to the background.
 */
class ClipboardManager private constructor(private val context: Context) : DefaultLifecycleObserver {

    companion object {
        private const val CLEAR_DELAY_MS = 60_000L // 60 seconds
        private const val TX_ID_CLEAR_DELAY_MS = 120_000L // 2 minutes
        
        @Volatile
        private var instance: ClipboardManager? = null

        fun getInstance(context: Context): ClipboardManager {
            return instance ?: synchronized(this) {
                instance ?: ClipboardManager(context.applicationContext).also {
                    instance = it
                    ProcessLifecycleOwner.get().lifecycle.addObserver(it)
                }
            }
        }
    }

    private val systemClipboard by lazy {
        context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
    }

    private val handler = Handler(Looper.getMainLooper())
    private val lastCopiedHash = AtomicReference<Int?>(null)
    private var clearRunnable: Runnable? = null

    /**
     * Copy data to clipboard, with auto-clear when sensitive.
     * 
     * @param text The text to copy
     * @param label Display label for the clipboard
     * @param sensitive Whether to use sensitive flag (hides from preview on Android 13+) and schedule auto-clear
     */
    fun copy(text: String, label: String = "OpenSY", sensitive: Boolean = true) {
        val clip = ClipData.newPlainText(label, text)
        
        // Android 13+ sensitive content flag
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            clip.description.extras = PersistableBundle().apply {
                putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, sensitive)
            }
        }

        systemClipboard.setPrimaryClip(clip)
        // Only a sensitive copy is remembered, so only it is ever cleared.
        lastCopiedHash.set(if (sensitive) text.hashCode() else null)

        if (sensitive) {
            scheduleClear(CLEAR_DELAY_MS)
        }
    }

    /**
     * Copy wallet address (shorter timeout)
     */
    fun copyAddress(address: String) {
        copy(address, "OpenSY Address", sensitive = true)
    }

    /**
     * Copy transaction ID (longer usable time)
     */
    fun copyTransactionId(txid: String) {
        copy(txid, "Transaction ID", sensitive = true)
        scheduleClear(TX_ID_CLEAR_DELAY_MS)
    }

    /**
     * Immediately clear clipboard if it contains sensitive data
     */
    fun clearNow() {
        cancelClearRunnable()
        val lastHash = lastCopiedHash.get()
        val currentText = getCurrentClipboardText()
        if (lastHash != null && currentText?.hashCode() == lastHash) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                systemClipboard.clearPrimaryClip()
            } else {
                // Fallback for API < 28: set empty clip
                systemClipboard.setPrimaryClip(ClipData.newPlainText("", ""))
            }
        }
        lastCopiedHash.set(null)
    }

    /**
     * Check if clipboard contains our sensitive data
     */
    fun hasSensitiveData(): Boolean {
        val lastHash = lastCopiedHash.get() ?: return false
        val currentText = getCurrentClipboardText() ?: return false
        return currentText.hashCode() == lastHash
    }

    /**
     * Clear clipboard when app goes to background
     */
    override fun onStop(owner: LifecycleOwner) {
        if (hasSensitiveData()) {
            clearNow()
        }
    }

    private fun scheduleClear(delayMs: Long) {
        cancelClearRunnable()
        clearRunnable = Runnable { clearNow() }.also {
            handler.postDelayed(it, delayMs)
        }
    }

    private fun cancelClearRunnable() {
        clearRunnable?.let { handler.removeCallbacks(it) }
        clearRunnable = null
    }

    private fun getCurrentClipboardText(): String? {
        return try {
            systemClipboard.primaryClip?.let { clip ->
                if (clip.itemCount > 0) {
                    clip.getItemAt(0)?.text?.toString()
                } else null
            }
        } catch (_: SecurityException) {
            // Clipboard access may be denied
            null
        }
    }
}
