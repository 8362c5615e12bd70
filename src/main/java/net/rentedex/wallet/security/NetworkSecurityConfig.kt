package net.rentedex.wallet.security

/**
 * Network security configuration for the wallet.
 */
data class NetworkSecurityConfig(
    /** Enable certificate pinning */
    val enablePinning: Boolean = true,

    /** URL for reporting certificate pinning failures */
    val reportUri: String? = "https://api.wallet.example/security/pin-report",

    /** Allow untrusted certificates in debug builds */
    val allowUntrustedInDebug: Boolean = true,

    /** Minimum TLS version to accept */
    val minimumTlsVersion: String = "TLSv1.3",

    /** Require Certificate Transparency verification */
    val requireCertificateTransparency: Boolean = true
) {
    /**
     * PRODUCTION differs from the defaults only by setting allowUntrustedInDebug to false.
     * DEVELOPMENT turns off pinning and Certificate Transparency, drops the report URI, and lowers
     * the minimum to TLSv1.2.
     */
    companion object {
        /** Production configuration with maximum security */
        val PRODUCTION = NetworkSecurityConfig(
            enablePinning = true,
            reportUri = "https://api.wallet.example/security/pin-report",
            allowUntrustedInDebug = false,
            minimumTlsVersion = "TLSv1.3",
            requireCertificateTransparency = true
        )

        /** Development configuration (more lenient) */
        val DEVELOPMENT = NetworkSecurityConfig(
            enablePinning = false,
            reportUri = null,
            allowUntrustedInDebug = true,
            minimumTlsVersion = "TLSv1.2",
            requireCertificateTransparency = false
        )
    }
}
