/*
 * A lock screen that draws only what it is given: a fingerprint icon, the app name, the biometric
 * type's displayName, an Unlock button and an optional error line. It neither authenticates nor
 * keeps any state itself. The caller runs the authentication in onAuthenticateClick and passes
 * back any failure text as error.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.rentedex.wallet.R
import net.rentedex.wallet.ui.viewmodel.BiometricType

/**
 * Shown while biometrics are enabled and the user has not authenticated.
 */
@Composable
fun LockScreen(
    biometricType: BiometricType,
    onAuthenticateClick: () -> Unit,
    error: String?
) {
    // Fills the screen and centers the content both ways, inside a 32dp margin.
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            Icons.Default.Fingerprint,
            contentDescription = null,
            modifier = Modifier.size(72.dp),
            tint = MaterialTheme.colorScheme.primary
        )
        Spacer(Modifier.height(24.dp))
        Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(8.dp))
        // Shows the displayName of the given BiometricType as a subtitle under the app name.
        Text(biometricType.displayName, style = MaterialTheme.typography.bodyLarge)
        Spacer(Modifier.height(32.dp))
        // The button only calls onAuthenticateClick, so the caller decides what "Unlock" starts
        // and what error comes back.
        Button(onClick = onAuthenticateClick) {
            Text("Unlock")
        }
        // With a null error, both the spacer and the text are left out, so the layout is the same
        // as having no error row.
        if (error != null) {
            Spacer(Modifier.height(16.dp))
            Text(error, color = MaterialTheme.colorScheme.error)
        }
    }
}
