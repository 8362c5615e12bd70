/*
 * Tests the Lightning screens' rules without drawing anything: channel totals, the sats-to-USD and
 * sats-to-SYP conversion, the amount field's digit filter and the open-channel click's amount
 * fallback.
 */
package net.rentedex.wallet.ui.lightning

import androidx.compose.runtime.mutableStateOf
import java.time.Instant
import net.rentedex.wallet.host.Ui
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LightningRulesTest {
    /** State writes here queue Compose work on the main looper: let it run before the next test. */
    @After
    fun tearDown() = Ui.finish()

    private fun channel(status: ChannelStatus, local: Long, remote: Long) =
        LightningChannel("1", "c", "p", null, local + remote, local, remote, status, true, Instant.EPOCH)

    @Test
    fun summaryTotalsEveryChannelAndCountsByStatus() {
        val summary = channelSummary(
            listOf(
                channel(ChannelStatus.ACTIVE, 1, 2),
                channel(ChannelStatus.PENDING, 10, 0),
                channel(ChannelStatus.INACTIVE, 0, 50),
                channel(ChannelStatus.CLOSING, 100, 0)
            )
        )
        // 3+10+50+100 = 163 total, 1+10+0+100 = 111 local, 2+0+50+0 = 52 remote. CLOSING adds to
        // the totals but to none of the three counts.
        assertEquals(ChannelSummary(163, 111, 52, 1, 1, 1), summary)
    }

    @Test
    fun convertsSatsToUsdAndSyp() {
        val viewModel = ReceiveLightningViewModel()
        assertEquals("0.45", viewModel.convertToUsd(1000))
        // 1,000 sats give 0.45 USD and 6,525 SYP, that is 0.00045 USD and 6.525 SYP per sat.
        assertEquals("6,525", viewModel.convertToSyp(1000))
        assertEquals("0.00", viewModel.convertToUsd(0))
    }

    @Test
    fun amountChangeKeepsOnlyDigits() {
        val amount = mutableStateOf("")
        AmountChange(amount)("1,5a0-.9")
        assertEquals("1509", amount.value)
    }

    @Test
    fun openChannelClickFallsBackTo50000() {
        var opened = 0L
        fun click(text: String): Boolean {
            val isOpening = mutableStateOf(false)
            OpenChannelClick({ _, _, amount -> opened = amount }, isOpening, mutableStateOf(text),
                mutableStateOf(ChannelType.LSP), mutableStateOf(""))()
            return isOpening.value
        }
        assertTrue(click(""))
        assertEquals(50000L, opened)
        // Twenty digits exceed Long's 19-digit range, so the amount falls back to 50,000, as it
        // does for empty text.
        click("99999999999999999999")
        assertEquals(50000L, opened)
        click("150")
        assertEquals(150L, opened)
    }
}
