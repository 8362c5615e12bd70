/*
 * Restores a wallet from the first wordCount words, then resets the recovering flag and reports
 * success through onRecovered or failure through errorMessage.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

internal suspend fun recoverWalletFromWords(
    isRecovering: MutableState<Boolean>,
    words: MutableState<List<String>>,
    wordCount: MutableState<Int>,
    errorMessage: MutableState<String>,
    onRecoverWallet: suspend (List<String>) -> Result<Unit>,
    onRecovered: () -> Unit
) {
    // Skips the call entirely unless recovery has been flagged as in progress.
    if (isRecovering.value) {
        // Extract only the first wordCount words
        val activeWords = words.value.take(wordCount.value)
        onRecoverWallet(activeWords).onSuccess {
            isRecovering.value = false
            onRecovered()
        }.onFailure { error ->
            isRecovering.value = false
            // A failure with no message of its own still shows a fixed fallback text.
            errorMessage.value = error.message ?: "Failed to restore wallet"
        }
    }
}
