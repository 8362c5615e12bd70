/*
 * Waits two seconds and then clears the shared copied flag when invoked, but only if it is
 * currently true.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal class ResetCopiedFlag(
    private val txidCopied: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        if (txidCopied.value) {
            delay(2000)
            txidCopied.value = false
        }
    }
}
