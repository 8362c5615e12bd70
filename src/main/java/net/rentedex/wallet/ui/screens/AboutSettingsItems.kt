/*
 * Emits the about section's two rows into the caller's layout. Visibility of the about dialog
 * lives in the caller-owned flag passed in, so this composable only raises it.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import net.rentedex.wallet.R

/**
 * Renders the about section: about dialog entry and licenses.
 */
@Composable
internal fun AboutSettingsItems(
    showAboutDialog: MutableState<Boolean>
) {
    // A new ShowAboutDialogAction wraps the same MutableState on each recomposition, and clicking
    // sets it to true.
    SettingsItem(
        icon = Icons.Filled.Info,
        title = stringResource(R.string.about),
        subtitle = stringResource(R.string.about_desc),
        onClick = ShowAboutDialogAction(showAboutDialog)
    )
    // LicensesNoOp's invoke is empty, so clicking this row has no effect.
    SettingsItem(
        icon = Icons.Filled.Description,
        title = stringResource(R.string.licenses),
        subtitle = stringResource(R.string.licenses_desc),
        onClick = LicensesNoOp
    )
}
