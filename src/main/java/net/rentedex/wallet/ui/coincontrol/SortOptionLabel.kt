/*
 * Shows the localized label for a sort option by mapping each SortOption case to its own string
 * resource.
 */
package net.rentedex.wallet.ui.coincontrol

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.rentedex.wallet.R

@Composable
fun SortOptionLabel(option: SortOption) {
    Text(
        text = when (option) {
            SortOption.VALUE_DESC -> stringResource(R.string.sort_value_high)
            SortOption.VALUE_ASC -> stringResource(R.string.sort_value_low)
            SortOption.CONFIRMATIONS_DESC -> stringResource(R.string.sort_conf_high)
            SortOption.CONFIRMATIONS_ASC -> stringResource(R.string.sort_conf_low)
        }
    )
}
