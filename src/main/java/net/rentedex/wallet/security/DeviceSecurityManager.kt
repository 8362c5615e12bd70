/*
 * Checks the device for signs of rooting, hooking frameworks, debugging, emulation, developer
 * settings and a proxy, and returns the findings as a DeviceSecurityStatus. One shared instance is
 * created lazily. Each performSecurityCheck call runs every check afresh and caches nothing, so a
 * result describes the device only at the moment of that call.
 */
package net.rentedex.wallet.security

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Debug
import android.provider.Settings
import java.io.File
import net.rentedex.wallet.BuildConfig

/**
 * Device security checks: runs the checks named by SecurityThreat that the device can answer and
 * sums them up in a DeviceSecurityStatus.
 */
class DeviceSecurityManager private constructor(private val context: Context) {

    companion object {
        private val SU_PATHS = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/data/local/xbin/su")
        private val ROOT_APPS = listOf("eu.chainfire.supersu", "com.koushikdutta.superuser", "com.noshufou.android.su")
        private val XPOSED_APPS = listOf("de.robv.android.xposed.installer", "org.lsposed.manager")
        private const val MAGISK_APP = "com.topjohnwu.magisk"

        @Volatile
        private var instance: DeviceSecurityManager? = null

        /**
         * Keeps the application context, not the caller's, so the process-wide instance holds no
         * activity. The second null check inside the lock stops two racing callers from each
         * creating an instance.
         */
        fun getInstance(context: Context): DeviceSecurityManager {
            return instance ?: synchronized(this) {
                instance ?: DeviceSecurityManager(context.applicationContext).also { instance = it }
            }
        }
    }

    fun performSecurityCheck(): DeviceSecurityStatus {
        // Threats are added in the order they are checked, so the list's order is fixed. Each
        // check adds at most one entry, so no threat appears twice.
        val threats = buildList {
            // Build.TAGS may be null, and the safe call makes a null tag string count as having no
            // test-keys.
            if (Build.TAGS?.contains("test-keys") == true) add(SecurityThreat.ROOT_DETECTED)
            if (SU_PATHS.any { File(it).exists() }) add(SecurityThreat.SUPERUSER_BINARY)
            if (ROOT_APPS.any(::isInstalled)) add(SecurityThreat.ROOT_MANAGEMENT_APP)
            if (File("/system").canWrite()) add(SecurityThreat.WRITABLE_SYSTEM)
            if (XPOSED_APPS.any(::isInstalled)) add(SecurityThreat.XPOSED_DETECTED)
            if (isInstalled(MAGISK_APP)) add(SecurityThreat.MAGISK_DETECTED)
            if (Debug.isDebuggerConnected()) add(SecurityThreat.DEBUGGER_ATTACHED)
            if (BuildConfig.DEBUG) add(SecurityThreat.DEBUG_BUILD)
            if (isEmulator()) add(SecurityThreat.EMULATOR_DETECTED)
            if (globalSetting(Settings.Global.DEVELOPMENT_SETTINGS_ENABLED)) add(SecurityThreat.DEVELOPER_OPTIONS_ENABLED)
            if (globalSetting(Settings.Global.ADB_ENABLED)) add(SecurityThreat.USB_DEBUGGING_ENABLED)
            if (!System.getProperty("http.proxyHost").isNullOrEmpty()) add(SecurityThreat.PROXY_DETECTED)
        }
        // The score starts at 100 and drops by each found threat's severity, floored at 0. For
        // example, threats whose severities sum to 130 give 0, not -30.
        return DeviceSecurityStatus(
            isRooted = threats.any { it.isRootIndicator },
            debuggerAttached = SecurityThreat.DEBUGGER_ATTACHED in threats,
            isEmulator = SecurityThreat.EMULATOR_DETECTED in threats,
            integrityValid = threats.none { it.isIntegrityIssue },
            threats = threats,
            securityScore = (100 - threats.sumOf { it.severity }).coerceAtLeast(0),
            lastCheckTimestamp = System.currentTimeMillis()
        )
    }

    /**
     * A lookup that fails with NameNotFoundException counts as not installed. Any other exception
     * reaches the caller.
     */
    private fun isInstalled(packageName: String) = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (_: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * A missing setting reads as 0 and counts as off. Any nonzero value counts as on.
     */
    private fun globalSetting(name: String) = Settings.Global.getInt(context.contentResolver, name, 0) != 0

    private fun isEmulator() = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE in listOf("goldfish", "ranchu") ||
        Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") || Build.PRODUCT.startsWith("sdk")
}
