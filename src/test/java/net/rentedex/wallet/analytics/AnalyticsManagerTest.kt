/*
 * Calls each AnalyticsManager entry point once and reads back what the Firebase analytics,
 * performance and crashlytics instances recorded. Nothing is set up here, because the
 * application's onCreate has already started the manager.
 */
package net.rentedex.wallet.analytics

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsManagerTest {
    @Test
    fun callsReachTheSdksAfterStart() {
        // OpenSYApplication.onCreate has initialized the manager.
        val analytics = FirebaseAnalytics.getInstance(ApplicationProvider.getApplicationContext<Context>())
        AnalyticsManager.trackWalletCreated(24)
        AnalyticsManager.setUserId("user-1")
        AnalyticsManager.setWalletCount(2)
        AnalyticsManager.stopTrace(AnalyticsManager.startTrace("send"))
        AnalyticsManager.logException(IllegalStateException("test"))
        AnalyticsManager.logRustError("sync", "timeout")

        // last() must be wallet_created, so none of the calls after trackWalletCreated may log an
        // analytics event of its own.
        val (name, params) = analytics.events.last()
        assertEquals("wallet_created", name)
        assertEquals(24, params!!.getInt("word_count"))
        assertEquals("user-1", analytics.userId)
        // The count reaches the user property as a string.
        assertEquals("2", analytics.userProperties["wallet_count"])
        val trace = FirebasePerformance.getInstance().traces.last()
        assertTrue(trace.name == "send" && trace.started && trace.stopped)
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
    }
}
