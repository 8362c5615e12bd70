/*
 * Builds the import page inside OnboardingFrame. The words live in a fixed list of 24 slots, and
 * wordCount only chooses how many of them get a field. The Import button clears the old error,
 * marks the screen as recovering and launches recoverWalletFromWords with these same states and
 * both callbacks. The paste dialog fills the slots and the count at once from one block of text.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.launch
import net.rentedex.wallet.R

/**
 * Restores a wallet from 12, 18 or 24 words typed one per field or pasted at once; [onRecoverWallet]
 * gets the words and its failure message shows here.
 */
@Composable
fun MnemonicRecoveryScreen(
    onBack: () -> Unit,
    onRecoverWallet: suspend (List<String>) -> Result<Unit>,
    onRecovered: () -> Unit
) = OnboardingFrame(R.string.import_wallet, onBack) {
    // The count is saveable and survives activity recreation; the words use plain remember and
    // start empty again after it.
    val wordCount = rememberSaveable { mutableStateOf(12) }
    // Always 24 slots, so going from 24 to 12 words only hides slots 13 to 24, and going back to
    // 24 shows their words again.
    val words = remember { mutableStateOf(List(24) { "" }) }
    val isRecovering = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }
    val showPaste = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Chips for 12, 18 and 24; the selected chip is the one equal to wordCount.
    Text(stringResource(R.string.word_count))
    Row {
        listOf(12, 18, 24).forEach { n ->
            FilterChip(wordCount.value == n, { wordCount.value = n }, { Text("$n") })
        }
    }
    TextButton({ showPaste.value = true }) { Text(stringResource(R.string.paste_phrase)) }
    // Each edit trims and lowercases the word (" Apple " becomes "apple") and replaces the whole
    // list with a changed copy, so the state sees a new value.
    repeat(wordCount.value) { i ->
        OutlinedTextField(
            words.value[i],
            { w -> words.value = words.value.toMutableList().also { it[i] = w.trim().lowercase() } },
            label = { Text("${stringResource(R.string.recovery_phrase_hint)} ${i + 1}") },
            singleLine = true
        )
    }
    // An empty message means there is no error to show.
    if (errorMessage.value.isNotEmpty()) Text(errorMessage.value, color = MaterialTheme.colorScheme.error)
    // The error is cleared and isRecovering is set before the launch, and the button stays
    // disabled while isRecovering is true, so taps do not start a second recovery.
    Button(enabled = !isRecovering.value, onClick = {
        errorMessage.value = ""
        isRecovering.value = true
        scope.launch { recoverWalletFromWords(isRecovering, words, wordCount, errorMessage, onRecoverWallet, onRecovered) }
    }) { Text(stringResource(R.string.import_button)) }

    // The dialog's text is remembered inside this if, so it is empty each time the dialog opens.
    if (showPaste.value) {
        val text = remember { mutableStateOf("") }
        val clipboard = LocalClipboardManager.current
        // Pasted words fill the fields; the word count becomes the smallest that holds them all.
        val paste = PastePhraseDialogPaste({ pasted ->
            val list = pasted.trim().lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
            // 15 words picks 18, 12 picks 12, an empty paste picks 12, and 30 words falls back to
            // 24.
            wordCount.value = listOf(12, 18, 24).firstOrNull { it >= list.size } ?: 24
            // Slots with no pasted word become empty, and words after the 24th are dropped.
            words.value = List(24) { list.getOrElse(it) { "" } }
            showPaste.value = false
        }, text)
        AlertDialog(
            onDismissRequest = { showPaste.value = false },
            title = { Text(stringResource(R.string.paste_phrase)) },
            text = {
                OutlinedTextField(
                    text.value, PastePhraseDialogSetText(text),
                    label = { Text(stringResource(R.string.enter_recovery_phrase)) }
                )
            },
            confirmButton = { TextButton(paste) { Text(stringResource(R.string.done)) } },
            dismissButton = {
                TextButton(PastePhraseDialogPasteFromClipboard(clipboard, text)) {
                    Text(stringResource(R.string.paste_from_clipboard))
                }
            }
        )
    }
}
