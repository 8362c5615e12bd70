/*
 * Copies the clipboard's text into the shared pasted-text state when invoked.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager

internal class PastePhraseDialogPasteFromClipboard(private val clipboardManager: ClipboardManager, private val pastedText: MutableState<String>) : () -> Unit {
  override fun invoke() {
    val text = clipboardManager.getText()
    // When the clipboard holds no text, the previously entered text is kept.
    if (text != null) {
      pastedText.value = text.text
    }
  }
}
