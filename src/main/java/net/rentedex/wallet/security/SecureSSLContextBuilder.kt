package net.rentedex.wallet.security

import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext

/**
 * Helper for creating SSL contexts and secure TLS settings.
 */
object SecureSSLContextBuilder {

    /**
     * Create a TLSv1.3 SSL context initialized with the default
     * key managers, trust managers and secure random.
     *
     * @return Configured SSLContext
     */
    @Throws(KeyManagementException::class, NoSuchAlgorithmException::class)
    fun createSecureContext(): SSLContext {
        // Throws NoSuchAlgorithmException when no installed provider offers TLSv1.3. Nothing here
        // falls back to TLSv1.2.
        val sslContext = SSLContext.getInstance("TLSv1.3")
        // Passing null for all three makes JSSE use the installed key managers, the default trust
        // managers and the default SecureRandom.
        sslContext.init(null, null, null)
        // Every call builds and returns a new context.
        return sslContext
    }

    /**
     * Get the secure cipher suites to use.
     */
    fun getSecureCipherSuites(): Array<String> = arrayOf(
        // TLS 1.3 cipher suites
        "TLS_AES_256_GCM_SHA384",
        "TLS_AES_128_GCM_SHA256",
        "TLS_CHACHA20_POLY1305_SHA256",

        // TLS 1.2 cipher suites
        "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
        "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
        "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
        "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
        "TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256",
        "TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256"
    )

    /**
     * Get the secure protocols to use.
     */
    fun getSecureProtocols(): Array<String> = arrayOf("TLSv1.3", "TLSv1.2")
}
