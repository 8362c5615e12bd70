package net.rentedex.wallet.ui.wallet

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

/**
 * Content for wallet list.
 */
internal class WalletListContent(
    private val wallets: List<WalletInfo>,
    private val onWalletSelected: (String) -> Unit,
    private val onRenameWallet: (String) -> Unit,
    private val walletToDelete: MutableState<WalletInfo?>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        // The count and the item content share the same list, so each index maps to one wallet.
        lazyColumn.items(
            count = wallets.size,
            contentType = WalletContentTypeProvider(
                contentTypeProvider = { null },
                dataProvider = wallets,
            ),
            itemContent = WalletListItemContent(
                wallets = wallets,
                onWalletSelected = onWalletSelected,
                onRenameWallet = onRenameWallet,
                walletToDelete = walletToDelete,
            ),
        )

        // This placeholder item is added only when the list is empty, so it never appears
        // alongside wallet rows.
        if (wallets.isEmpty()) {
            lazyColumn.item { EmptyWalletsContent() }
        }
    }
}
