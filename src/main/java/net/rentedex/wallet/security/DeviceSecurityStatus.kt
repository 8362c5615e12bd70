package net.rentedex.wallet.security

/**
 * Device security status result.
 *
 * Aggregates all security check results.
 */
data class DeviceSecurityStatus(
    /** Device is rooted */
    val isRooted: Boolean,

    /** Debugger is attached to the process */
    val debuggerAttached: Boolean,

    /** Running on an emulator */
    val isEmulator: Boolean,

    /** Integrity check result */
    val integrityValid: Boolean,

    /** List of detected security threats */
    val threats: List<SecurityThreat>,

    /** Overall security score, 100 when secure */
    val securityScore: Int,

    /** Timestamp of the last security check */
    val lastCheckTimestamp: Long
) {
    /**
     * SECURE's lastCheckTimestamp is read once, when this companion is first initialized. It stays
     * fixed afterwards, so it records when the constant was created rather than when any check
     * ran.
     */
    companion object {
        /** Secure status with no threats */
        val SECURE = DeviceSecurityStatus(
            isRooted = false,
            debuggerAttached = false,
            isEmulator = false,
            integrityValid = true,
            threats = emptyList(),
            securityScore = 100,
            lastCheckTimestamp = System.currentTimeMillis()
        )
    }
}
