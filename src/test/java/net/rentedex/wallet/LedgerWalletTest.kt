/*
 * Checks the request bytes and reply handling of LedgerWallet against a LedgerBleManager whose
 * sendApdu records each request as hex and returns a fixed reply. Each reply ends in the status
 * bytes 90 00. The tests check that these bytes are dropped from the result and that any other
 * status throws.
 */
package net.rentedex.wallet

import kotlinx.coroutines.runBlocking
import net.rentedex.wallet.hardware.LedgerBleManager
import net.rentedex.wallet.hardware.LedgerWallet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** LedgerWallet's APDUs and replies, over a device that records the requests and gives set replies. */
class LedgerWalletTest {
    private val sent = mutableListOf<String>()
    private fun hex(b: ByteArray) = b.joinToString("") { "%02x".format(it) }
    /**
     * Every wallet made here appends to the same sent list, so the assertion sees requests from
     * all three instances in call order.
     */
    private fun ledger(reply: ByteArray) = LedgerWallet(object : LedgerBleManager() {
        override suspend fun sendApdu(apdu: ByteArray) = reply.also { sent += hex(apdu) }
    })
    private val ok = byteArrayOf(0x90.toByte(), 0)

    @Test
    fun requestsCarryClaInsAndTheEncodedPath() = runBlocking {
        assertEquals("73c5da0a", hex(ledger(byteArrayOf(0x73, 0xc5.toByte(), 0xda.toByte(), 0x0a) + ok).getMasterFingerprint()))
        assertEquals("xpub6", ledger("xpub6".toByteArray() + ok).getXpub("84'/9633'/0'", display = true))
        ledger(ok).getXpub("84'/9633'/0'/1'")
        val path = "80000054" + "800025a1" + "80000000" // 84' 9633' 0'
        // The two getXpub requests differ in the byte after the header (01 with display, 00
        // without), in the component count (03 or 04), and in the fifth byte, which equals the
        // remaining length: 0e = 2 + 3×4 and 12 = 2 + 4×4.
        assertEquals(listOf("e105000000", "e10000000e" + "01" + "03" + path, "e100000012" + "00" + "04" + path + "80000001"), sent)
    }

    @Test
    fun aStatusOtherThan9000Raises() {
        val refused = byteArrayOf(0x69, 0x85.toByte())
        assertThrows(Exception::class.java) { runBlocking { ledger(refused).getMasterFingerprint() } }
        assertThrows(Exception::class.java) { runBlocking { ledger(refused).getXpub("84'/9633'/0'") } }
    }
}
