/*
 * Checks the Settings screen: the About and Electrum server dialogs, the recovery phrase, the app
 * language and the biometrics switch. Every test starts on Settings after Ui.importWallet and a
 * fresh launch, and closes the activity afterwards. The biometric test checks that enabling waits
 * for a successful prompt, and that the stored flag and the switch's toggle state agree.
 */
package net.rentedex.wallet

import android.app.LocaleManager
import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.rentedex.wallet.host.Ui
import net.rentedex.wallet.ui.viewmodel.BiometricAuthManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBiometricPrompt

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun openSettings() {
        Ui.install()
        Ui.importWallet()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        assertTrue(Ui.waitUntil { Ui.has("Settings") })
        Ui.click("Settings")
    }

    @After
    fun tearDown() {
        scenario.close()
        Ui.finish()
    }

    @Test
    fun aboutAndNetworkDialogsOpenAndClose() {
        Ui.click("About")
        assertTrue(Ui.has("Version 1.0.0", substring = true))
        Ui.click("Close")
        Ui.click("Electrum server")
        // The server and the network type share one text, split by a newline.
        assertTrue(Ui.has("electrum1.wallet-node.example:50002\nNetwork type: Mainnet", substring = true))
        Ui.click("Close")
        // Once both dialogs are dismissed, no Close control remains.
        assertFalse(Ui.has("Close"))
    }

    @Test
    fun recoveryPhraseDialogShowsTheWalletsWords() {
        Ui.click("View recovery phrase")
        // The words appear numbered; the first and twelfth are checked.
        assertTrue(Ui.waitUntil { Ui.has("12. about", substring = true) })
        assertTrue(Ui.has("1. abandon", substring = true))
    }

    @Test
    fun languageChoiceSetsAppLocale() {
        Ui.click("Language")
        Ui.click("العربية")
        assertFalse(Ui.has("Select language"))
        // Choosing Arabic closes the picker and sets the per-app locale, which LocaleManager
        // reports as the tag ar.
        assertEquals("ar", context.getSystemService(LocaleManager::class.java)!!.applicationLocales.toLanguageTags())
    }

    /**
     * True when any node on screen reports its toggleable state as On; this is how the biometrics
     * switch is read.
     */
    private fun switchOn() = Ui.nodes().any { it.config.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.On }

    @Test
    fun biometricToggleAuthenticatesBeforeEnabling() {
        val manager = BiometricAuthManager(context)
        Ui.click("Use biometrics")
        assertTrue(Ui.waitUntil { ShadowBiometricPrompt.getCurrentPrompt() != null })
        // While the prompt is open, the flag must still be off.
        assertFalse(runBlocking { manager.isBiometricEnabled() })
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        assertTrue(Ui.waitUntil { switchOn() && runBlocking { manager.isBiometricEnabled() } })
        Ui.click("Use biometrics")
        // Turning the switch off needs no prompt, and the flag clears.
        assertTrue(Ui.waitUntil { !runBlocking { manager.isBiometricEnabled() } })
    }
}
