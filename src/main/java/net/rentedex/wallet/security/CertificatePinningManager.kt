package net.rentedex.wallet.security

import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient

/**
 * Certificate pinning configuration for OpenSY wallet.
 */
class CertificatePinningManager private constructor() {

    companion object {
        @Volatile
        private var instance: CertificatePinningManager? = null

        fun getInstance(): CertificatePinningManager {
            return instance ?: synchronized(this) {
                instance ?: CertificatePinningManager().also { instance = it }
            }
        }
    }

    // Default pinned certificates for OpenSY infrastructure
    // These should be updated when certificates are rotated
    private val defaultPins = mapOf(
        // OpenSY API endpoints
        "api.wallet.example" to listOf(
            ""
        ),
        // OpenSY Electrum servers
        "electrum1.wallet.example" to listOf(
            ""
        ),
        "electrum2.wallet.example" to listOf(
            ""
        ),
        // Block explorer
        "explorer.wallet.example" to listOf(
            ""
        )
    )

    // Custom pins added at runtime
    private val customPins = mutableMapOf<String, List<String>>()

    /**
     * Add custom pin for a hostname
     */
    fun addPin(host: String, pins: List<String>) {
        customPins[host] = pins
    }

    /**
     * Get pins for a hostname (custom pins take precedence over defaults)
     */
    fun getPins(host: String): List<String>? {
        return customPins[host] ?: defaultPins[host]
    }

    /**
     * Configure certificate pinner for OkHttp
     */
    fun buildCertificatePinner(): CertificatePinner {
        val builder = CertificatePinner.Builder()

        // Add default pins
        defaultPins.forEach { (hostname, pins) ->
            pins.forEach { pin ->
                builder.add(hostname, pin)
            }
        }

        // Add custom pins
        customPins.forEach { (hostname, pins) ->
            pins.forEach { pin ->
                builder.add(hostname, pin)
            }
        }

        return builder.build()
    }

    /**
     * Create an OkHttpClient with certificate pinning
     */
    fun createPinnedClient(
        connectTimeoutSeconds: Long = 30L,
        readTimeoutSeconds: Long = 30L,
        writeTimeoutSeconds: Long = 30L
    ): OkHttpClient {
        return OkHttpClient.Builder()
            .certificatePinner(buildCertificatePinner())
            .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(writeTimeoutSeconds, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Calculate SHA-256 pin from a certificate's public key
     * Use this to generate pins for new certificates
     */
    @Throws(NoSuchAlgorithmException::class)
    fun calculatePublicKeyHash(certificate: X509Certificate): String {
        val publicKeyBytes = certificate.publicKey.encoded
        val digest = MessageDigest.getInstance("SHA-256")
        val hash = digest.digest(publicKeyBytes)
        return "sha256/${Base64.encodeToString(hash, Base64.NO_WRAP)}"
    }

    /**
     * Verify if a certificate chain matches expected pins
     * Returns result with verification status
     */
    @Throws(NoSuchAlgorithmException::class)
    fun verifyCertificateChain(
        host: String,
        certificates: List<X509Certificate>
    ): PinVerificationResult {
        val expectedPins = getPins(host)
        
        if (expectedPins.isNullOrEmpty()) {
            return PinVerificationResult(
                valid = false, hostname = host, matchedPin = null,
                failureReason = PinFailureReason.NO_PIN_CONFIGURED
            )
        }

        // Check if any certificate in the chain matches
        for (cert in certificates) {
            val certPin = calculatePublicKeyHash(cert)
            if (certPin in expectedPins) {
                return PinVerificationResult(
                    valid = true, hostname = host, matchedPin = certPin, failureReason = null
                )
            }
        }

        return PinVerificationResult(
            valid = false,
            hostname = host,
            matchedPin = null,
            failureReason = PinFailureReason.PIN_MISMATCH,
            expectedPin = expectedPins.firstOrNull(),
            actualPin = certificates.firstOrNull()?.let { calculatePublicKeyHash(it) } ?: "unknown"
        )
    }
}
