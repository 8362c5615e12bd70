/*
 * Shows a "Danger Zone" heading and one full-width delete button, both in the theme's error color.
 * A click only sets showDeleteConfirm to true through ShowDeleteConfirmClick, and nothing here
 * deletes anything, so whatever reads that flag decides what follows. The button has no enabled
 * condition and is always clickable.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Danger zone section with the delete button.
 */
internal class DangerZoneContent(private val showDeleteConfirm: MutableState<Boolean>) {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                "Danger Zone",
                style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.error
            )

            Spacer(modifier = Modifier.height(12.dp))

            // Keyed on the flag object, remember keeps a single handler across recompositions and
            // replaces it only if a different MutableState is passed.
            val onDeleteClick = remember(showDeleteConfirm) { ShowDeleteConfirmClick(showDeleteConfirm) }
            // Only the content color is changed; the border and background stay at their defaults.
            OutlinedButton(
                onClick = onDeleteClick,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = MaterialTheme.colorScheme.error
                )
            ) {
                DeleteButtonLabel()
            }
        }
    }
}
