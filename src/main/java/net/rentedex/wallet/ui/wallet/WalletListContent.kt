/*
 * Fills a lazy list with one row per wallet, or with a single placeholder item when there are no
 * wallets. WalletContentTypeProvider and WalletListItemContent both read the same wallets list by
 * index. Rows report select and rename through id callbacks, but delete only stores the wallet in
 * the shared walletToDelete state.
 */
package net.rentedex.wallet.ui.wallet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import net.rentedex.wallet.R

/**
 * Content for wallet list.
 */
internal class WalletListContent(
    private val wallets: List<WalletInfo>,
    private val onWalletSelected: (String) -> Unit,
    private val onRenameWallet: (String) -> Unit,
    private val walletToDelete: MutableState<WalletInfo?>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Because contentTypeProvider returns null for every wallet, all rows share one content
        // type. With an empty list the count is 0 and no rows are created.
        scope.items(
            count = wallets.size,
            contentType = WalletContentTypeProvider(
                contentTypeProvider = { null },
                wallets = wallets,
            ),
            itemContent = WalletListItemContent(
                wallets = wallets,
                onWalletSelected = onWalletSelected,
                onRenameWallet = onRenameWallet,
                walletToDelete = walletToDelete,
            ),
        )

        // This check runs after items. With zero wallets the placeholder becomes the list's only
        // item; with any wallets nothing extra is added.
        if (wallets.isEmpty()) {
            scope.item { EmptyWalletsContent() }
        }
    }
}

/** The content type of the wallet at an index of [wallets]. */
internal class WalletContentTypeProvider(
    private val contentTypeProvider: (WalletInfo) -> Any?,
    private val wallets: List<WalletInfo>,
) : (Int) -> Any? {
    /**
     * Looks up the wallet at index and passes it to contentTypeProvider. An index outside 0 until
     * wallets.size throws, so the list must match the count given to items.
     */
    override fun invoke(index: Int) = contentTypeProvider(wallets[index])
}

/** A wallet's row: select it, rename it, or ask to delete it (through [walletToDelete]). */
internal fun WalletListItemContent(
    wallets: List<WalletInfo>,
    onWalletSelected: (String) -> Unit,
    onRenameWallet: (String) -> Unit,
    walletToDelete: MutableState<WalletInfo?>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val wallet = wallets[index]
    ListItem(
        headlineContent = { Text(wallet.name) },
        supportingContent = { Text(wallet.balance) },
        trailingContent = {
            Row {
                IconButton(onClick = { onRenameWallet(wallet.id) }) { Icon(Icons.Default.Edit, stringResource(R.string.rename)) }
                // Nothing is removed here: the wallet is only marked as pending, and
                // DeleteWalletAction or CancelDeleteAction later sets it back to null.
                IconButton(onClick = { walletToDelete.value = wallet }) { Icon(Icons.Default.Delete, stringResource(R.string.delete)) }
            }
        },
        modifier = Modifier.clickable { onWalletSelected(wallet.id) },
    )
}

/**
 * Placeholder row whose headline is the no_wallets string, added only when the list is empty.
 */
@Composable
internal fun EmptyWalletsContent() = ListItem(headlineContent = { Text(stringResource(R.string.no_wallets)) })
