/*
 * Lets the user freeze, label and select the coins the caller passes in, without keeping its own
 * copy of them. Every change goes through update, which maps over coins by outpoint and hands the
 * new list to onCoinsChange, so nothing changes on screen until the caller passes that list back.
 * Local state holds only the sort order, the frozen-only filter, open menus and dialogs, and
 * selection mode. The shown list is filtered and sorted, while the total sent to onUseSelected
 * from the bottom bar sums the selected coins across the whole list.
 */
package net.rentedex.wallet.ui.coincontrol

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.rentedex.wallet.R
import net.rentedex.wallet.ui.addressbook.SubScreen
import net.rentedex.wallet.utils.OpenSYFormatters

/**
 * Formats the amount and appends " sats".
 */
internal fun formatSats(sats: Long) = "${OpenSYFormatters.formatSatoshis(sats)} sats"

/**
 * Coin control over the [coins] its caller gives it: their frozen flags, labels and selection are
 * the caller's and change through [onCoinsChange]; Done hands the selected total to [onUseSelected].
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CoinControlScreen(
    coins: List<CoinData>,
    onCoinsChange: (List<CoinData>) -> Unit,
    onUseSelected: (Long) -> Unit,
    onBack: () -> Unit
) {
    val sortBy = remember { mutableStateOf(SortOption.VALUE_DESC) }
    val filterFrozen = remember { mutableStateOf(false) }
    val showSortMenu = remember { mutableStateOf(false) }
    val coinToLabel = remember { mutableStateOf<CoinData?>(null) }
    // Starts on when any coin arrives selected; remember reads coins only on first composition,
    // and the long press is the only place that changes it, setting it to true.
    var selectionMode by remember { mutableStateOf(coins.any { it.isSelected }) }
    var openCoin by remember { mutableStateOf<CoinData?>(null) }
    // Works on coins as of the last composition and changes every entry whose outpoint matches.
    val update = { coin: CoinData, change: CoinData.() -> CoinData ->
        onCoinsChange(coins.map { if (it.outpoint == coin.outpoint) it.change() else it })
    }
    // A frozen coin cannot be selected; freezing a coin drops it from the selection
    val toggleSelection = { coin: CoinData -> if (!coin.isFrozen) update(coin) { copy(isSelected = !isSelected) } }
    // Unfreezing also sets isSelected to false, so a coin leaves the frozen state unselected.
    val toggleFreeze = { coin: CoinData -> update(coin) { copy(isFrozen = !isFrozen, isSelected = false) } }
    // With the filter off all coins stay; with it on, only frozen ones remain.
    val shown = coins.filter { !filterFrozen.value || it.isFrozen }.sortedWith(
        when (sortBy.value) {
            SortOption.VALUE_DESC -> compareByDescending { it.value }
            SortOption.VALUE_ASC -> compareBy { it.value }
            SortOption.CONFIRMATIONS_DESC -> compareByDescending { it.confirmations }
            SortOption.CONFIRMATIONS_ASC -> compareBy<CoinData> { it.confirmations }
        }
    )
    // Sums over all coins, including ones the frozen filter hides; for example, selected coins of
    // 10000 and 2500 give 12500.
    val total = coins.filter { it.isSelected }.sumOf { it.value }
    val confirmations = stringResource(R.string.confirmations)
    val frozen = stringResource(R.string.frozen)
    SubScreen(stringResource(R.string.coin_control), onBack, bottomBar = {
        CoinControlActionRow({ onUseSelected(total) }, total)()
    }) {
        Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            FilterChip(
                filterFrozen.value, FilterFrozenToggle(filterFrozen), { Text(stringResource(R.string.show_frozen_only)) },
                leadingIcon = { FilterLockIcon(filterFrozen)() }
            )
            Spacer(Modifier.weight(1f))
            Box {
                TextButton(onClick = { showSortMenu.value = true }) { SortOptionLabel(sortBy.value) }
                DropdownMenu(showSortMenu.value, { showSortMenu.value = false }) {
                    SortOption.entries.forEach { option ->
                        DropdownMenuItem(
                            { SortOptionLabel(option) }, SortOptionSelectAction(SortByChange(sortBy), option, showSortMenu),
                            trailingIcon = { SortOptionCheck(option, sortBy.value) }
                        )
                    }
                }
            }
        }
        // The empty message follows the filter, and the LazyColumn below is still composed.
        if (shown.isEmpty()) {
            Text(stringResource(if (filterFrozen.value) R.string.no_frozen_coins else R.string.no_coins), Modifier.padding(16.dp))
        }
        LazyColumn(Modifier.weight(1f)) {
            // The supporting text joins the short txid and vout, the confirmation count, the label
            // and the frozen mark with " · ", skipping the label and mark when absent. The
            // checkbox shows only in selection mode and has no change handler of its own. A long
            // press turns selection mode on and toggles this coin, so long-pressing a frozen coin
            // enters selection mode without selecting it. A plain click is given a lambda that
            // opens the detail dialog.
            items(shown, CoinOutpointKey()) { coin ->
                ListItem(
                    headlineContent = { Text(coin.formattedValue) },
                    supportingContent = {
                        Text(listOfNotNull(
                            "${coin.shortTxid}:${coin.vout}", "$confirmations: ${coin.confirmations}",
                            coin.label, frozen.takeIf { coin.isFrozen }
                        ).joinToString(" · "))
                    },
                    leadingContent = if (selectionMode) ({ Checkbox(coin.isSelected, null) }) else null,
                    trailingContent = {
                        Row {
                            IconButton(CoinToggleFreezeAction(toggleFreeze, coin)) {
                                Icon(if (coin.isFrozen) Icons.Default.LockOpen else Icons.Default.Lock,
                                    stringResource(if (coin.isFrozen) R.string.unfreeze else R.string.freeze))
                            }
                            IconButton(CoinShowLabelAction(coin, coinToLabel)) {
                                Icon(Icons.Default.Edit, stringResource(R.string.edit_label))
                            }
                        }
                    },
                    modifier = Modifier.combinedClickable(
                        onClick = CoinClickAction(selectionMode, toggleSelection, coin) { openCoin = it },
                        onLongClick = CoinLongPressAction({ selectionMode = true; toggleSelection(it) }, coin)
                    )
                )
            }
        }
    }
    // Shows the full outpoint, address and label; Done only closes the dialog.
    openCoin?.let { coin ->
        AlertDialog(
            onDismissRequest = { openCoin = null },
            title = { Text(coin.formattedValue) },
            text = { Text(listOfNotNull(coin.outpoint, coin.address, coin.label).joinToString("\n")) },
            confirmButton = { TextButton(onClick = { openCoin = null }) { Text(stringResource(R.string.done)) } }
        )
    }
    // The draft is remembered per coin, so opening another coin resets it. Save trims the draft,
    // stores a blank as a null label through update and closes; Cancel or dismissal leaves the
    // label as it was.
    coinToLabel.value?.let { coin ->
        var text by remember(coin) { mutableStateOf(coin.label.orEmpty()) }
        AlertDialog(
            onDismissRequest = { coinToLabel.value = null },
            title = { Text(stringResource(R.string.edit_label)) },
            text = { OutlinedTextField(text, { text = it }, label = { Text(stringResource(R.string.label)) }, singleLine = true) },
            confirmButton = {
                TextButton(onClick = {
                    update(coin) { copy(label = text.trim().ifEmpty { null }) }
                    coinToLabel.value = null
                }) { Text(stringResource(R.string.save)) }
            },
            dismissButton = { TextButton(onClick = { coinToLabel.value = null }) { Text(stringResource(R.string.cancel)) } }
        )
    }
}
