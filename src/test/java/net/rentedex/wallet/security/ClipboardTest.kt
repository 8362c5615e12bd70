/*
 * Checks the clipboard helpers against Android's clipboard while MainActivity runs. A sensitive
 * copy must carry the sensitive flag and be cleared after a delay, or when the activity leaves the
 * foreground. A non-sensitive copy must stay. The second test mixes both kinds: a later
 * non-sensitive copy must survive the earlier sensitive copy's timer and the move to the
 * background.
 */
package net.rentedex.wallet.security

import android.content.ClipDescription
import android.content.ClipboardManager as SystemClipboard
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import net.rentedex.wallet.MainActivity
import net.rentedex.wallet.host.Ui
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClipboardTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val clipboard = context.getSystemService(SystemClipboard::class.java)!!

    @After
    fun tearDown() = Ui.finish()

    /**
     * Null when the clipboard holds nothing.
     */
    private fun text() = clipboard.primaryClip?.getItemAt(0)?.text?.toString()

    @Test
    fun sensitiveCopyClearsAfterDelayAndOnBackground() {
        Ui.install()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            context.copyAddress("syl1qexampleaddress")
            assertEquals("syl1qexampleaddress", text())
            assertTrue(clipboard.primaryClip!!.description.extras.getBoolean(ClipDescription.EXTRA_IS_SENSITIVE))
            // With idle at 59,000 and then 2,000, the clear must land between 59 and 61 seconds
            // after the copy.
            Ui.idle(59_000)
            assertEquals("syl1qexampleaddress", text())
            Ui.idle(2_000)
            assertFalse(clipboard.hasPrimaryClip())

            context.copyToClipboard("not secret", sensitive = false)
            Ui.idle(61_000)
            assertEquals("not secret", text())

            context.copyToClipboard("secret")
            // CREATED stops the activity, as a move to the background would.
            scenario.moveToState(Lifecycle.State.CREATED)
            Ui.idle(1_000)
            assertFalse(clipboard.hasPrimaryClip())
        }
    }

    @Test
    fun nonSensitiveCopyOutlivesAnEarlierTimerAndTheBackground() {
        Ui.install()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val manager = ClipboardManager.getInstance(context)
            manager.copy("secret")
            Ui.idle(30_000)
            manager.copy("hello", sensitive = false)
            assertFalse(manager.hasSensitiveData())
            // 30,000 + 31,000 ms passes the 61 s by which the first test saw a sensitive copy
            // cleared.
            Ui.idle(31_000)
            scenario.moveToState(Lifecycle.State.CREATED)
            Ui.idle(1_000)
            assertEquals("hello", text())
        }
    }
}
