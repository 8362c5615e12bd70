/*
 * The onboarding flow: a welcome list of three routes, and a screen that handles each route on a
 * shared scrolling frame. Creating a wallet calls createWallet on the view model once. It then
 * waits until the mnemonic flow holds different words, and continues only after the user ticks the
 * backup box. Importing reuses MnemonicRecoveryScreen, with awaitImport turning the view model's
 * hasWallet and walletState into one Result. Any other route imports a watch-only address or xpub.
 */
package net.rentedex.wallet.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import net.rentedex.wallet.R
import net.rentedex.wallet.ui.viewmodel.WalletViewModel

/** Welcome with the three ways to a wallet; [onOpen] gets the route of the chosen [OnboardingScreen]. */
@Composable
fun WelcomeScreen(onOpen: (String) -> Unit) = Column(Modifier.padding(16.dp), Arrangement.spacedBy(8.dp)) {
    // Title and subtitle come first; the three route rows follow.
    Text(stringResource(R.string.welcome_title), style = MaterialTheme.typography.headlineSmall)
    Text(stringResource(R.string.welcome_subtitle))
    // These route strings must match OnboardingScreen's branches: "create_wallet" and
    // "import_wallet" are matched by name, and any other string, "watch_only" included, opens the
    // watch-only page.
    listOf(
        Triple("create_wallet", R.string.create_new_wallet, R.string.create_new_wallet_desc),
        Triple("import_wallet", R.string.import_wallet, R.string.import_wallet_desc),
        Triple("watch_only", R.string.import_watch_only, R.string.import_watch_only_desc)
    ).forEach { (route, title, desc) ->
        ListItem(
            headlineContent = { Text(stringResource(title)) },
            supportingContent = { Text(stringResource(desc)) },
            modifier = Modifier.clickable { onOpen(route) }
        )
    }
}

/** A titled, scrolling onboarding page with a back arrow. */
@Composable
internal fun OnboardingFrame(title: Int, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // Sends the system back gesture to the same onBack as the top bar's arrow.
    BackHandler(onBack = onBack)
    // The 16dp padding is applied after verticalScroll, so it belongs to the content and scrolls
    // with it, while the Scaffold's padding stays outside the scroll area.
    Scaffold(topBar = {
        BackTopBar(stringResource(title), onBack)
    }) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            Arrangement.spacedBy(8.dp),
            content = content
        )
    }
}

/**
 * One onboarding step by [route]: "create_wallet", "import_wallet" or "watch_only". [onDone] runs once
 * the new wallet is open (after the user confirmed the backup of a created one).
 */
@Composable
fun OnboardingScreen(viewModel: WalletViewModel, route: String, onBack: () -> Unit, onDone: () -> Unit) {
    // Every back press first clears the view model's error, so a stale error is not shown when the
    // user returns to a step.
    val back = { viewModel.clearError(); onBack() }
    val state by viewModel.walletState.collectAsState()
    // Each branch shows the error through this lambda wherever it places it.
    val error: @Composable () -> Unit = {
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
    when (route) {
        "create_wallet" -> OnboardingFrame(R.string.create_new_wallet, back) {
            // Reads the view model's mnemonic flow as a list of words.
            val words by viewModel.mnemonic.collectAsState()
            // The words shown before this step are an earlier wallet's: wait for new ones.
            val before = rememberSaveable { words.hashCode() }
            // started is saveable, so recreating the activity does not create a second wallet.
            var started by rememberSaveable { mutableStateOf(false) }
            var agreed by rememberSaveable { mutableStateOf(false) }
            // The effect runs each time this page enters composition, including after recreation;
            // the started flag lets createWallet run only the first time.
            LaunchedEffect(Unit) {
                if (!started) { started = true; viewModel.clearError(); viewModel.createWallet() }
            }
            error()
            // Lists with equal hashes count as unchanged. Until the words change, a spinner shows,
            // or only the error if creation failed.
            if (words.hashCode() == before) {
                if (state.error == null) CircularProgressIndicator()
            } else {
                Text(stringResource(R.string.backup_warning), color = MaterialTheme.colorScheme.error)
                words.forEachIndexed { i, word -> Text("${i + 1}. $word") }
                // The whole row is toggleable, and the checkbox's own click handler is null, so a
                // tap anywhere on the row flips agreed.
                Row(Modifier.toggleable(agreed) { agreed = it }, verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(agreed, null)
                    Text(stringResource(R.string.agree_to_backup))
                }
                // onDone is reachable only after the user ticks the backup box.
                Button(onDone, enabled = agreed) { Text(stringResource(R.string.continue_button)) }
            }
        }
        "import_wallet" -> MnemonicRecoveryScreen(back, { viewModel.awaitImport(it.joinToString(" ")) }, onDone)
        else -> OnboardingFrame(R.string.import_watch_only, back) {
            // The text is trimmed on each change, so a leading or trailing space is removed as
            // soon as it is typed.
            var text by rememberSaveable { mutableStateOf("") }
            Text(stringResource(R.string.watch_only_info))
            OutlinedTextField(text, { text = it.trim() }, label = { Text(stringResource(R.string.address_or_xpub)) }, singleLine = true)
            // Clears any earlier error before each import attempt; the button is enabled only for
            // non-empty text.
            Button({ viewModel.clearError(); viewModel.importWatchOnlyWallet(text) }, enabled = text.isNotEmpty()) {
                Text(stringResource(R.string.import_button))
            }
            error()
        }
    }
}

/** Imports [phrase] and waits for the outcome: the view model's error, or its wallet. */
private suspend fun WalletViewModel.awaitImport(phrase: String): Result<Unit> {
    // The error is cleared first, so an error left from before this import is not taken as its
    // result.
    clearError()
    importWallet(phrase)
    // The combined flow gives the error text if there is one, "" once hasWallet is true, or null
    // otherwise; null is dropped, and first waits for the first non-null value. An error of
    // "Invalid phrase" wins even when hasWallet is true.
    val error = combine(hasWallet, walletState) { has, s -> s.error ?: if (has) "" else null }.filterNotNull().first()
    // The empty string marks success; any other text becomes the failure's message.
    return if (error.isEmpty()) Result.success(Unit) else Result.failure(Exception(error))
}
