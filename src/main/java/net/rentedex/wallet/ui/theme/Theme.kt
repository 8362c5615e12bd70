/*
 * Picks a light or dark Material 3 colour scheme from the app's colour resources and wraps content
 * in MaterialTheme with it. The dark scheme sets only the primary, secondary and error roles with
 * their on-colours, and every other role keeps darkColorScheme's defaults. The light scheme also
 * sets the containers, background, surface, surface variant and outline.
 */
package net.rentedex.wallet.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import net.rentedex.wallet.R

/**
 * Material 3 theme built from the app's colours (res/values/colors.xml).
 */
@Composable
fun OpenSYTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Follows the system dark setting unless the caller passes darkTheme.
    val colorScheme = if (darkTheme) {
        darkColorScheme(
            primary = colorResource(R.color.opensy_green_light),
            onPrimary = colorResource(R.color.black),
            secondary = colorResource(R.color.opensy_gold_light),
            onSecondary = colorResource(R.color.black),
            error = colorResource(R.color.error),
            onError = colorResource(R.color.white)
        )
    } else {
        lightColorScheme(
            primary = colorResource(R.color.opensy_green),
            onPrimary = colorResource(R.color.white),
            primaryContainer = colorResource(R.color.opensy_green_light),
            secondary = colorResource(R.color.opensy_gold),
            onSecondary = colorResource(R.color.black),
            secondaryContainer = colorResource(R.color.opensy_gold_light),
            background = colorResource(R.color.background_primary),
            onBackground = colorResource(R.color.text_primary),
            surface = colorResource(R.color.surface),
            onSurface = colorResource(R.color.text_primary),
            surfaceVariant = colorResource(R.color.surface_variant),
            onSurfaceVariant = colorResource(R.color.text_secondary),
            outline = colorResource(R.color.outline),
            error = colorResource(R.color.error),
            onError = colorResource(R.color.white)
        )
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}
