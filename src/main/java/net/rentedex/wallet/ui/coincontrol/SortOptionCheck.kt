/*
 * Shows a check mark only when the given option equals the selected one, so just the active sort
 * option is marked.
 */
package net.rentedex.wallet.ui.coincontrol

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun SortOptionCheck(option: SortOption, selectedOption: SortOption) {
    if (option == selectedOption) {
        Icon(
            imageVector = Icons.Default.Check,
            contentDescription = null
        )
    }
}
