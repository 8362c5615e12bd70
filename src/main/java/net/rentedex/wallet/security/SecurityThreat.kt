/*
 * Lists the threats that can be reported, each with a severity from 2 to 10, a description and
 * flags marking root indicators and integrity issues. The two flags are independent of isBlocking:
 * some integrity issues do not block, and one blocking threat carries neither flag.
 */
package net.rentedex.wallet.security

/**
 * Specific security threats detected.
 */
enum class SecurityThreat(
    val severity: Int,
    val description: String,
    val isRootIndicator: Boolean,
    val isIntegrityIssue: Boolean
) {
    // Root-related threats
    ROOT_DETECTED(9, "Device root access detected", true, false),
    SUPERUSER_BINARY(8, "Superuser binary found", true, false),
    ROOT_MANAGEMENT_APP(8, "Root management app installed", true, false),
    WRITABLE_SYSTEM(7, "System partition is writable", true, false),
    
    // Debugging threats
    DEBUGGER_ATTACHED(10, "Debugger is attached", false, false),
    DEBUG_BUILD(6, "Debug build detected", false, false),
    
    // Environment threats
    EMULATOR_DETECTED(5, "Running in emulator", false, false),
    FRIDA_DETECTED(10, "Frida instrumentation detected", false, true),
    /**
     * Grouped with the environment threats but flagged as a root indicator, unlike Frida above it,
     * which counts as an integrity issue.
     */
    XPOSED_DETECTED(9, "Xposed framework installed", true, false),
    MAGISK_DETECTED(8, "Magisk root solution detected", true, false),
    
    // Integrity threats
    SIGNATURE_MISMATCH(10, "App signature verification failed", false, true),
    CODE_INJECTION(10, "Code injection detected", false, true),
    /**
     * An integrity issue with severity 9 that isBlocking does not include.
     */
    HOOK_DETECTED(9, "Function hooking detected", false, true),
    
    // Network threats
    PROXY_DETECTED(4, "Network proxy configured", false, false),
    VPN_DETECTED(2, "VPN connection active", false, false),
    
    // Suspicious settings
    DEVELOPER_OPTIONS_ENABLED(3, "Developer options enabled", false, false),
    USB_DEBUGGING_ENABLED(4, "USB debugging enabled", false, false),
    UNKNOWN_SOURCES_ENABLED(5, "Unknown sources enabled", false, false),
    
    // Memory/runtime threats
    MEMORY_TAMPERING(10, "Memory tampering detected", false, true),
    
    // Custom threats
    CUSTOM_ROM_DETECTED(6, "Custom ROM detected", false, false),
    BOOTLOADER_UNLOCKED(7, "Bootloader is unlocked", false, false);
    
    /**
     * Whether this threat should block wallet usage.
     */
    val isBlocking: Boolean
        get() = when (this) {
            // The set listed here is exactly the constants with severity 10, but it is matched by
            // name, so changing a severity does not change blocking.
            FRIDA_DETECTED,
            SIGNATURE_MISMATCH,
            CODE_INJECTION,
            MEMORY_TAMPERING,
            DEBUGGER_ATTACHED -> true
            else -> false
        }
}
