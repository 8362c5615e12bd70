/*
 * Checks two binding behaviours end to end: a record with an optional field survives lower and
 * then lift unchanged, and errors raised by the core arrive as the matching WalletException
 * subclasses.
 */
package net.rentedex.wallet

import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import uniffi.opensy_wallet.FfiConverterTypeTransactionInfo
import uniffi.opensy_wallet.TransactionInfo
import uniffi.opensy_wallet.WalletException
import uniffi.opensy_wallet.WalletHandle
import uniffi.opensy_wallet.generateMnemonic

/** The UniFFI binding's own rules, over the native stand-in. */
class BindingTest {
    @Test
    fun recordWithOptionalFieldRoundTrips() {
        // Covers both values of the optional flag; the non-ASCII memo checks that a character
        // taking 3 UTF-8 bytes fits the allocated size.
        for (memo in listOf(null, "rent ✓")) {
            val info = TransactionInfo("ab".repeat(32), -1_500, 200UL, 3, 1_700_000_000UL, memo)
            assertEquals(info, FfiConverterTypeTransactionInfo.lift(FfiConverterTypeTransactionInfo.lower(info)))
        }
    }

    @Test
    fun coreErrorsLiftToMatchingException() {
        // A fresh temporary directory for each run, so no wallet exists before the first open.
        val handle = WalletHandle(Files.createTempDirectory("wallet").toString())
        assertThrows(WalletException.WalletNotFound::class.java) { handle.openWallet("pw", "") }
        handle.createWallet("pw", "")
        assertThrows(WalletException.WalletExists::class.java) { handle.createWallet("pw", "") }
        assertThrows(WalletException.InvalidPassword::class.java) { handle.openWallet("other", "") }
        // The test expects a word count of 13 to be rejected with InvalidMnemonic.
        assertThrows(WalletException.InvalidMnemonic::class.java) { generateMnemonic(13u) }
        handle.close()
    }
}
