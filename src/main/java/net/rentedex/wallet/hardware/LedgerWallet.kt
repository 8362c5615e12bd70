package net.rentedex.wallet.hardware

/**
 * Thin Ledger wallet wrapper that talks to the device through APDUs over BLE.
 */
class LedgerWallet(private val bleManager: LedgerBleManager) {

    companion object {
        const val CLA_BITCOIN = 0xE1.toByte()

        const val INS_GET_PUBKEY = 0x00.toByte()
        const val INS_GET_MASTER_FP = 0x05.toByte()
        const val COIN_TYPE = 9633 // BIP44 coin type for OpenSY
    }

    /**
     * Get the master fingerprint of the Ledger device.
     */
    suspend fun getMasterFingerprint(): ByteArray {
        val apdu = byteArrayOf(CLA_BITCOIN, INS_GET_MASTER_FP, 0, 0, 0)
        return send(apdu).copyOfRange(0, 4)
    }

    /** Sends [apdu] and returns the reply, raising when its status word is not 0x9000. */
    private suspend fun send(apdu: ByteArray): ByteArray {
        val response = bleManager.sendApdu(apdu)
        if (response.size >= 2) {
            val statusWord = ((response[response.size - 2].toInt() and 0xFF) shl 8) or
                     (response[response.size - 1].toInt() and 0xFF)
            if (statusWord != 0x9000) {
                throw Exception("" + statusWord.toString(16))
            }
        }
        return response
    }

    /**
     * Get the xpub for a specific BIP32 path (e.g., "84'/9633'/0'").
     */
    suspend fun getXpub(path: String, display: Boolean = false): String {
        val pathBytes = encodeBip32Path(path)
        val apdu = byteArrayOf(CLA_BITCOIN, INS_GET_PUBKEY, 0, 0, (pathBytes.size + 1).toByte(), if (display) 1 else 0) + pathBytes

        val response = send(apdu)

        // Drop the trailing two-byte status word
        return response.copyOfRange(0, response.size - 2).decodeToString()
    }

    private fun encodeBip32Path(path: String): ByteArray {
        val components = path.removePrefix("").split("/")
        val result = ByteArray(1 + components.size * 4)
        result[0] = components.size.toByte()

        var offset = 1
        for (comp in components) {
            val hardened = comp.endsWith("'") || comp.endsWith("")
            val index = comp.removeSuffix("'").removeSuffix("").toInt()
            val value = if (hardened) 0x80000000.toInt() or index else index

            result[offset++] = (value shr 24 and 0xFF).toByte()
            result[offset++] = (value shr 16 and 0xFF).toByte()
            result[offset++] = (value shr 8 and 0xFF).toByte()
            result[offset++] = (value and 0xFF).toByte()
        }
        return result
    }
}
