/*
 * The PIN dots and a numeric keypad, which share PIN_LENGTH with PinEntryScreen's digit cap.
 * PinDots draws one dot per PIN position, filling those below the typed count. PinKeypad builds
 * its grid from four short strings, one character per key. Both attach content descriptions for
 * accessibility services.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import net.rentedex.wallet.R

/**
 * Sets the number of dots and the digit cap in PinEntryScreen; the "6 digit" wording comes from
 * string resources and does not follow this value.
 */
internal const val PIN_LENGTH = 6

/** The six PIN dots, [filled] of them entered. */
@Composable
internal fun PinDots(filled: Int) {
    // The strings are read here because stringResource is composable and cannot be called inside
    // the semantics blocks.
    val entry = stringResource(R.string.cd_pin_entry)
    Row(Modifier.semantics { contentDescription = entry }, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // Dot i is filled when i is below filled, so a filled value of 4 fills dots 0 to 3, and
        // any value of 6 or more fills all six.
        repeat(PIN_LENGTH) { i ->
            val cd = stringResource(if (i < filled) R.string.cd_pin_dot_filled else R.string.cd_pin_dot_empty)
            Box(
                Modifier.size(16.dp).clip(CircleShape)
                    .background(if (i < filled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant)
                    .semantics { contentDescription = cd }
            )
        }
    }
}

/** Digits 1-9, 0 and a delete key; the keys shrink to the height the keypad is given. */
@Composable
internal fun PinKeypad(onDigit: (Char) -> Unit, onDelete: () -> Unit, enabled: Boolean = true, modifier: Modifier = Modifier) {
    // These are read up front for the same reason as in PinDots: the semantics and click-label
    // code cannot call stringResource.
    val keypad = stringResource(R.string.cd_numeric_keypad)
    val key = stringResource(R.string.cd_keypad_button)
    Column(modifier.semantics { contentDescription = keypad }, horizontalAlignment = Alignment.CenterHorizontally) {
        // One string per row, one character per key: ' ' is an empty cell that keeps 0 in the
        // middle column, and '<' is the delete key.
        listOf("123", "456", "789", " 0<").forEach { row ->
            Row(Modifier.weight(1f, fill = false)) {
                row.forEach { c ->
                    Box(Modifier.sizeIn(maxWidth = 72.dp, maxHeight = 72.dp).aspectRatio(1f), contentAlignment = Alignment.Center) {
                        when (c) {
                            ' ' -> Unit
                            '<' -> IconButton(onClick = onDelete, enabled = enabled) {
                                Icon(Icons.AutoMirrored.Filled.Backspace, stringResource(R.string.cd_delete_digit))
                            }
                            else -> Box(
                                Modifier.padding(6.dp).fillMaxSize().clip(CircleShape)
                                    .clickable(enabled = enabled, onClickLabel = key) { onDigit(c) },
                                contentAlignment = Alignment.Center
                            ) { Text(c.toString(), style = MaterialTheme.typography.headlineMedium) }
                        }
                    }
                }
            }
        }
    }
}
