/*
 * Hands the shared pasted-text state's current value to onPaste on each invocation.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

internal class PastePhraseDialogPaste(private val onPaste: (String) -> Unit, private val pastedText: MutableState<String>) : () -> Unit {
  override fun invoke() {
    onPaste(pastedText.value)
  }
}
