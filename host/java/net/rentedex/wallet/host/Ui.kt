package net.rentedex.wallet.host

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import net.rentedex.wallet.MainActivity
import net.rentedex.wallet.ui.viewmodel.WalletViewModel
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlinx.coroutines.awaitCancellation

/**
 * Host-side driver for the app's Compose screens under Robolectric (no ui-test here): it walks the
 * semantics trees of every attached Compose root (activity and dialogs) and performs their actions.
 */
@OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
object Ui {
    private val roots = mutableListOf<ViewRootForTest>()

    /**
     * Call before the activity starts so that every Compose root it creates is seen. Infinite animations
     * (a popup's position polling, an indeterminate spinner) stop, as under Compose's test rule: else the
     * main looper never idles.
     */
    fun install() {
        roots.clear()
        ViewRootForTest.onViewCreatedCallback = { roots.add(it) }
        // Robolectric runs a requested frame at once, so an endless frame loop (a popup polling its
        // position, a spinner) would keep idle() from returning: here such loops wait forever instead.
        WindowRecomposerPolicy.setFactory { it.createLifecycleAwareWindowRecomposer(NoEndlessAnimations) }
    }

    private object NoEndlessAnimations : InfiniteAnimationPolicy {
        override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = awaitCancellation()
    }

    fun idle(millis: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        if (millis > 0) looper.idleFor(Duration.ofMillis(millis))
        // Nothing is drawn here, so the layout passes a draw would run (placing lazy lists' items) run now
        attached().forEach { it.measureAndLayoutForTest() }
        looper.idle()
    }

    /** Waits (in host time) until [condition] holds; background work gets real time to finish. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle(50)
            if (condition()) return true
            Thread.sleep(20)
        }
        return condition()
    }

    private fun attached() = roots.filter { it.view.isAttachedToWindow }

    fun nodes(merged: Boolean = false): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        attached().forEach {
            walk(if (merged) it.semanticsOwner.rootSemanticsNode else it.semanticsOwner.unmergedRootSemanticsNode)
        }
        return out
    }

    fun labels(n: SemanticsNode): List<String> =
        (n.config.getOrNull(SemanticsProperties.Text)?.map(AnnotatedString::text) ?: emptyList()) +
            (n.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it.text) } ?: emptyList()) +
            (n.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())

    /** Every text and content description on screen, in tree order. */
    fun texts(): List<String> = nodes().flatMap(::labels)

    fun has(text: String, substring: Boolean = false) =
        texts().any { if (substring) it.contains(text) else it == text }

    fun find(text: String, substring: Boolean = false): SemanticsNode =
        nodes().lastOrNull { n -> labels(n).any { if (substring) it.contains(text) else it == text } }
            ?: error("No node shows \"$text\"; on screen: ${texts()}")

    /** Clicks the nearest clickable node at or above the one that shows [text]. */
    fun click(text: String, substring: Boolean = false) {
        var n: SemanticsNode? = find(text, substring)
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        checkNotNull(n) { "\"$text\" is not clickable" }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    fun longClick(text: String) {
        var n: SemanticsNode? = find(text)
        while (n != null && n.config.getOrNull(SemanticsActions.OnLongClick) == null) n = n.parent
        checkNotNull(n) { "\"$text\" has no long click" }.config[SemanticsActions.OnLongClick].action!!.invoke()
        idle()
    }

    /** Types [value] into the text field whose label, placeholder or text is [label]. */
    fun setText(label: String, value: String) {
        val field = nodes(merged = true).lastOrNull { n ->
            n.config.getOrNull(SemanticsActions.SetText) != null && labels(n).any { it == label }
        } ?: error("No text field \"$label\"; on screen: ${texts()}")
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    /** A valid 12-word test phrase. */
    val PHRASE = (List(11) { "abandon" } + "about").joinToString(" ")

    /** Imports [phrase] through the app's WalletViewModel in a first launch: later launches start with a wallet. */
    fun importWallet(phrase: String = PHRASE) {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            lateinit var vm: WalletViewModel
            scenario.onActivity { vm = ViewModelProvider(it)[WalletViewModel::class.java] }
            check(waitUntil { !vm.isLoading.value })
            vm.importWallet(phrase)
            check(waitUntil { vm.hasWallet.value })
        }
    }

    /** Lets Compose settle before Robolectric drops the main looper's queue between tests. */
    fun finish() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ViewRootForTest.onViewCreatedCallback = null
    }
}
