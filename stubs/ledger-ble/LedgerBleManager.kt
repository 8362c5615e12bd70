// Stands in for a Ledger device reached over Bluetooth LE, running its Bitcoin app: it holds the BIP39
// seed of the test phrase "abandon ×11 about" and answers the master-fingerprint and extended-public-key
// requests (data, then status word 0x9000) with keys derived through the host's libsecp256k1 and libcrypto.
package net.rentedex.wallet.hardware

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer
import java.math.BigInteger
import java.nio.ByteBuffer
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

open class LedgerBleManager {
    private interface Secp256k1 : Library {
        fun secp256k1_context_create(flags: Int): Pointer
        fun secp256k1_ec_pubkey_create(ctx: Pointer, pubkey: ByteArray, seckey: ByteArray): Int
        fun secp256k1_ec_pubkey_serialize(ctx: Pointer, out: ByteArray, len: LongArray, pubkey: ByteArray, flags: Int): Int
        fun secp256k1_ec_seckey_tweak_add(ctx: Pointer, seckey: ByteArray, tweak: ByteArray): Int
    }
    private interface Crypto : Library { fun RIPEMD160(data: ByteArray, n: Long, md: ByteArray): Pointer }

    private val secp = Native.load("secp256k1", Secp256k1::class.java)
    private val ctx = secp.secp256k1_context_create(1)
    private val crypto = Native.load("crypto", Crypto::class.java)
    // Master key (private key, then chain code) of the seed
    private val master by lazy {
        val spec = PBEKeySpec(("abandon ".repeat(11) + "about").toCharArray(), "mnemonic".toByteArray(), 2048, 512)
        hmac("Bitcoin seed".toByteArray(), SecretKeyFactory.getInstance("PBKDF2WithHmacSHA512").generateSecret(spec).encoded)
    }

    /**
     * Always returns the same device, already marked connected, without any Bluetooth scan,
     * pairing or link; reaching a real Ledger needs those steps first.
     */
    suspend fun connect() = HardwareDevice("ledger-ble", "Ledger", HardwareWalletType.LEDGER, isConnected = true)

    /** Answers an APDU (CLA, INS, P1, P2, Lc, data): INS_GET_PUBKEY's data is the display flag and the path. */
    open suspend fun sendApdu(apdu: ByteArray): ByteArray {
        val data = when (apdu[1]) {
            LedgerWallet.INS_GET_MASTER_FP -> fingerprint(master)
            LedgerWallet.INS_GET_PUBKEY -> {
                // The display flag at apdu[5] is skipped and only the path is read, so no key is
                // ever shown for confirmation. A real device with the flag set shows the key and
                // waits for the user before it answers.
                val path = ByteBuffer.wrap(apdu, 7, 4 * apdu[6]).asIntBuffer().let { b -> IntArray(b.remaining()) { b.get() } }
                var parent = ByteArray(4)
                val key = path.fold(master) { k, index -> parent = fingerprint(k); child(k, index) }
                val raw = ByteBuffer.allocate(78).putInt(0x0488B21E).put(path.size.toByte()).put(parent)
                    .putInt(path.lastOrNull() ?: 0).put(key, 32, 32).put(pub(key)).array()
                base58(raw + sha256(sha256(raw)).copyOf(4)).toByteArray()
            }
            else -> return byteArrayOf(0x6D, 0)
        }
        return data + byteArrayOf(0x90.toByte(), 0)
    }

    private fun child(key: ByteArray, index: Int): ByteArray {
        val data = if (index < 0) byteArrayOf(0) + key.copyOf(32) else pub(key)
        val i = hmac(key.copyOfRange(32, 64), data + ByteBuffer.allocate(4).putInt(index).array())
        return key.copyOf(32).also { secp.secp256k1_ec_seckey_tweak_add(ctx, it, i.copyOf(32)) } + i.copyOfRange(32, 64)
    }

    private fun pub(key: ByteArray): ByteArray {
        val point = ByteArray(64).also { secp.secp256k1_ec_pubkey_create(ctx, it, key.copyOf(32)) }
        return ByteArray(33).also { secp.secp256k1_ec_pubkey_serialize(ctx, it, longArrayOf(33), point, 258) }
    }

    private fun fingerprint(key: ByteArray) = ByteArray(20).also { crypto.RIPEMD160(sha256(pub(key)), 32, it) }.copyOf(4)

    private fun sha256(b: ByteArray) = MessageDigest.getInstance("SHA-256").digest(b)

    private fun hmac(key: ByteArray, data: ByteArray) =
        Mac.getInstance("HmacSHA512").apply { init(SecretKeySpec(key, "HmacSHA512")) }.doFinal(data)

    private fun base58(b: ByteArray): String {
        val digits = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz"
        var n = BigInteger(1, b)
        val out = StringBuilder()
        while (n.signum() > 0) n.divideAndRemainder(BigInteger.valueOf(58)).let { (q, r) -> out.append(digits[r.toInt()]); n = q }
        repeat(b.takeWhile { it == 0.toByte() }.size) { out.append('1') }
        return out.reverse().toString()
    }
}
