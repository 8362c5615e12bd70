package net.rentedex.wallet.backup

/**
 * Cloud backup state
 */
data class CloudBackupState(
    val isSignedIn: Boolean = false,
    val email: String? = null,
    val isBackingUp: Boolean = false,
    val isRestoring: Boolean = false,
    val backupExists: Boolean = false,
    val lastBackupTime: Long? = null,
    val error: String? = null
)
