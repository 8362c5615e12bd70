/*
 * Builds two self-signed EC certificates with the JDK's keytool and uses them to check
 * CertificatePinningManager's pin hashing, its per-host pins and its chain verification. It ends
 * with the protocol of the secure TLS context.
 */
package net.rentedex.wallet.security

import java.io.File
import java.security.KeyStore
import java.security.cert.X509Certificate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CertificatePinningTest {
    private fun makeCertificate(name: String): X509Certificate {
        // createTempFile leaves an empty file, which keytool would not accept as a keystore, so
        // the file is deleted and keytool creates the store itself.
        val store = File.createTempFile(name, ".p12").apply { delete(); deleteOnExit() }
        ProcessBuilder("${System.getProperty("java.home")}/bin/keytool", "-genkeypair", "-keyalg", "EC", "-alias", name,
            "-dname", "CN=$name", "-keystore", store.path, "-storepass", "changeit").inheritIO().start().waitFor()
        val keyStore = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, "changeit".toCharArray()) } }
        return keyStore.getCertificate(name) as X509Certificate
    }

    @Test
    fun verifiesChainAgainstPins() {
        val pinning = CertificatePinningManager.getInstance()
        val ours = makeCertificate("ours")
        val other = makeCertificate("other")
        val pin = pinning.calculatePublicKeyHash(ours)
        // "sha256/" has 7 characters and a 32-byte SHA-256 digest takes 44 in Base64, giving 51.
        assertTrue(pin.startsWith("sha256/") && pin.length == 51)
        pinning.addPin("node.test", listOf(pin))
        pinning.addPin("api.wallet.example", listOf(pin))
        assertEquals(listOf(pin), pinning.getPins("api.wallet.example"))

        // Any certificate in the chain may match: this chain leads with an unpinned one, still
        // passes and reports the matched pin.
        val match = pinning.verifyCertificateChain("node.test", listOf(other, ours))
        assertTrue(match.valid)
        assertEquals(pin, match.matchedPin)
        val mismatch = pinning.verifyCertificateChain("node.test", listOf(other))
        assertEquals(PinFailureReason.PIN_MISMATCH, mismatch.failureReason)
        // With a one-certificate chain, the actual pin reported is that certificate's hash.
        assertEquals(pinning.calculatePublicKeyHash(other), mismatch.actualPin)
        assertEquals(PinFailureReason.NO_PIN_CONFIGURED, pinning.verifyCertificateChain("unknown.test", listOf(ours)).failureReason)
        assertEquals("TLSv1.3", SecureSSLContextBuilder.createSecureContext().protocol)
    }
}
