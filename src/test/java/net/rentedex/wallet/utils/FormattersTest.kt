/*
 * Plain JUnit tests, without Robolectric, of the OpenSYFormatters functions and extensions for
 * amounts, dates, addresses and locale. Several outputs depend on the default locale, so it is set
 * to US before each test and restored after. One test switches to German and Arabic itself.
 * Amounts are in satoshis at 100,000,000 to one SYL, as the first case shows.
 */
package net.rentedex.wallet.utils

import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class FormattersTest {
    private val saved = Locale.getDefault()
    /**
     * A getter, so each use reads the clock again.
     */
    private val now get() = System.currentTimeMillis() / 1000

    @Before
    fun setUp() = Locale.setDefault(Locale.US)

    @After
    fun tearDown() = Locale.setDefault(saved)

    @Test
    fun amounts() {
        // 12,345,678,900 sats is 123.456789 SYL; trailing zeros of the eight decimals are dropped.
        assertEquals("123.456789", 123_45678900L.asSYL())
        assertEquals("0.00000001", OpenSYFormatters.formatBalance(1))
        // Whole values keep two decimals and thousands grouping.
        assertEquals("1,000,000.00 SYL", 1_000_000_00000000L.asSYLWithUnit())
        // Compact form rounds to four decimals: 123.456789 → 123.4568.
        assertEquals("123.4568", OpenSYFormatters.formatBalanceCompact(123_45678900))
        assertEquals("123,456,789", OpenSYFormatters.formatSatoshis(123_456_789))
        // 1.5 billion SYL gives 1.50B, with two decimals before each suffix.
        assertEquals("1.50B", OpenSYFormatters.formatBalanceShort(1_500_000_000_00000000))
        assertEquals("2.00M", OpenSYFormatters.formatBalanceShort(2_000_000_00000000))
        assertEquals("2.50K", OpenSYFormatters.formatBalanceShort(2_500_00000000))
        assertEquals("-0.50", OpenSYFormatters.formatTransactionAmount(50_000_000, isIncoming = false))
        assertEquals("+0.50", OpenSYFormatters.formatTransactionAmount(50_000_000, isIncoming = true))
        // 10,000 sats is 0.0001 SYL.
        assertEquals("0.0001 SYL", OpenSYFormatters.formatFee(10_000))
        assertEquals("12 sat/vB", OpenSYFormatters.formatFeeRate(12))
    }

    @Test
    fun dates() {
        assertEquals("just now", (now - 30).asRelativeDate())
        assertEquals("1 minute ago", (now - 60).asRelativeDate())
        assertEquals("5 minutes ago", (now - 300).asRelativeDate())
        assertEquals("1 hour ago", (now - 3600).asRelativeDate())
        assertEquals("3 hours ago", (now - 3 * 3600).asRelativeDate())
        assertEquals("yesterday", (now - 25 * 3600).asRelativeDate())
        assertEquals("3 days ago", (now - 3 * 86400).asRelativeDate())
        assertEquals("1/2/24", OpenSYFormatters.formatRelativeDate(1_704_196_800))
        assertEquals(OpenSYFormatters.formatTime(now - 60), (now - 60).asSmartDate())
        assertEquals("Yesterday", (now - 25 * 3600).asSmartDate())
        assertEquals("3 days ago", (now - 3 * 86400).asSmartDate())
        assertEquals("1/2/24", 1_704_196_800L.asSmartDate())
    }

    @Test
    fun addressesConfirmationsAndLocale() {
        // Long addresses keep their first eight and last eight characters: "syl1qabc" and
        // "wxyz1234".
        assertEquals("syl1qabc...wxyz1234", OpenSYFormatters.truncateAddress("syl1qabcdefghijklmnopqrstuvwxyz1234"))
        assertEquals("short", OpenSYFormatters.truncateAddress("short"))
        assertEquals(listOf("Unconfirmed", "1 confirmation", "3 confirmations", "6+ confirmations"),
            listOf(0, 1, 3, 6).map(OpenSYFormatters::formatConfirmations))
        assertFalse(OpenSYFormatters.isRTL())
        assertEquals(1234.5, OpenSYFormatters.parseLocalizedNumber("1,234.5")!!, 0.0)
        assertNull(OpenSYFormatters.parseLocalizedNumber("abc"))
        Locale.setDefault(Locale.GERMANY)
        assertEquals(',', OpenSYFormatters.getDecimalSeparator())
        // In German the roles swap: '.' groups thousands and ',' marks decimals.
        assertEquals("1.234,56", OpenSYFormatters.formatBalance(1234_56000000))
        assertEquals(1234.5, OpenSYFormatters.parseLocalizedNumber("1.234,5")!!, 0.0)
        Locale.setDefault(Locale("ar"))
        // Arabic is written right to left.
        assertTrue(OpenSYFormatters.isRTL())
    }
}
