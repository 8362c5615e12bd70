/*
 * Covers app start and the device security check. The first test queues two deferred tasks on
 * AppStartupOptimizer before launch, one of which throws. It expects the other to run exactly
 * once, the startup to reach READY with full progress, the onboarding text to show and the splash
 * to hold drawing. The second test runs performSecurityCheck on the unchanged device, then plants
 * root, debugging, developer-options and proxy signs, and compares the threats and the score.
 */
package net.rentedex.wallet.startup

import android.content.Context
import android.content.pm.PackageInfo
import android.provider.Settings
import android.view.View
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import net.rentedex.wallet.MainActivity
import net.rentedex.wallet.host.Ui
import net.rentedex.wallet.security.DeviceSecurityManager
import net.rentedex.wallet.security.SecurityThreat
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun tearDown() = Ui.finish()

    @Test
    fun appStartRunsSequenceToReadyAndReleasesSplash() {
        val startup = AppStartupOptimizer.getInstance(context)
        val ran = AtomicInteger()
        // A failing task must not stop the next one from running.
        startup.addDeferredTask { error("deferred task fails") }
        startup.addDeferredTask { ran.incrementAndGet() }
        Ui.install()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            assertTrue(Ui.waitUntil { ran.get() == 1 })
            assertTrue(startup.isReady.value)
            assertEquals(StartupPhase.READY, startup.currentPhase.value)
            assertEquals(1f, startup.progress.value, 0.001f)
            assertTrue(Ui.has("Welcome to OpenSY Wallet"))
            scenario.onActivity {
                // While the splash is kept on screen its pre-draw listener cancels drawing.
                assertFalse(it.findViewById<View>(android.R.id.content)!!.viewTreeObserver.dispatchOnPreDraw())
            }
            assertTrue(Ui.waitUntil { PerformanceMonitor.getInstance().getMemoryUsageMB() > 0f })
        }
        Ui.idle(1000)
        // Still 1 after the activity has closed, so the task is not run again.
        assertEquals(1, ran.get())
    }

    @Test
    fun securityCheckReportsThreatsFoundOnTheDevice() {
        val manager = DeviceSecurityManager.getInstance(context)
        val clean = manager.performSecurityCheck()
        assertFalse(clean.isRooted)
        // On an unchanged device the debug test build is the only threat, and it alone costs 6
        // points: 100 → 94.
        assertEquals(listOf(SecurityThreat.DEBUG_BUILD), clean.threats)
        assertEquals(94, clean.securityScore)

        Settings.Global.putInt(context.contentResolver, Settings.Global.ADB_ENABLED, 1)
        Settings.Global.putInt(context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1)
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.topjohnwu.magisk" })
        // System properties are process-wide, so the finally clears this one for later tests.
        System.setProperty("http.proxyHost", "127.0.0.1")
        try {
            val status = manager.performSecurityCheck()
            assertEquals(setOf(SecurityThreat.DEBUG_BUILD, SecurityThreat.MAGISK_DETECTED, SecurityThreat.USB_DEBUGGING_ENABLED,
                SecurityThreat.DEVELOPER_OPTIONS_ENABLED, SecurityThreat.PROXY_DETECTED), status.threats.toSet())
            assertTrue(status.isRooted)
            assertTrue(status.integrityValid)
            // The five threats together cost 25, leaving 75; the first 6 is the debug build's cost
            // seen above.
            assertEquals(100 - 6 - 8 - 4 - 3 - 4, status.securityScore)
        } finally {
            System.clearProperty("http.proxyHost")
        }
    }
}
