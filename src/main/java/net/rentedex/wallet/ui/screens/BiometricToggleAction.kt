/*
 * Reacts to the biometric switch inside a coroutine: turning it on needs a successful prompt
 * first, while turning it off needs none. Each time, the stored setting is written before the
 * shared state, so the shown state follows what was saved.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.rentedex.wallet.ui.viewmodel.BiometricAuthManager

internal class BiometricToggleAction(
    private val coroutineScope: CoroutineScope,
    private val activity: FragmentActivity?,
    private val biometricManager: BiometricAuthManager,
    private val isBiometricEnabled: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        coroutineScope.launch {
            if (enabled && activity != null) {
                // Verify biometric before enabling
                // A failed prompt leaves the stored setting and the state unchanged.
                if (biometricManager.authenticate(activity)) {
                    biometricManager.setBiometricEnabled(true)
                    setBiometricEnabledState(isBiometricEnabled, true)
                }
            } else {
                // Also reached when enabling with a null activity, so such a request stores false
                // instead of prompting.
                biometricManager.setBiometricEnabled(false)
                setBiometricEnabledState(isBiometricEnabled, false)
            }
        }
    }
}
