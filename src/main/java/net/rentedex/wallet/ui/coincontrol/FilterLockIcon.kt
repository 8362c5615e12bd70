/*
 * Draws an 18 dp lock icon that reads the shared frozen-filter flag: a closed lock when it is
 * true, an open lock when it is false.
 */
package net.rentedex.wallet.ui.coincontrol

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class FilterLockIcon(
    private val filterFrozen: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = if (filterFrozen.value) Icons.Filled.Lock else Icons.Filled.LockOpen,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
    }
}
