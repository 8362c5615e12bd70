/*
 * Overwrites the shared pasted-text state with each new text value it receives.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

internal class PastePhraseDialogSetText(private val pastedText: MutableState<String>) : (String) -> Unit {
  override fun invoke(text: String) {
    pastedText.value = text
  }
}
