/*
 * Copies the node id to the clipboard, then raises the shared showCopied flag that CopyStatusIcon
 * reads to switch to a check mark.
 */
package net.rentedex.wallet.ui.lightning

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

internal class CopyNodeIdAction(
    private val clipboardManager: ClipboardManager,
    private val nodeInfo: NodeInfo,
    private val showCopied: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        clipboardManager.setText(AnnotatedString(nodeInfo.nodeId))
        showCopied.value = true
    }
}
