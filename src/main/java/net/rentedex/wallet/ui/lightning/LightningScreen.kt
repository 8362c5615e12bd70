package net.rentedex.wallet.ui.lightning

import net.rentedex.wallet.ui.screens.BackTopBar
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import net.rentedex.wallet.utils.OpenSYFormatters

/**
 * The Lightning section opened from Settings: home, channels, send, receive and settings. The view
 * models belong to the activity, so they outlive a rotation and are cleared with it.
 */
@Composable
fun LightningScreen(onBack: () -> Unit) {
    val activity = LocalContext.current as ComponentActivity
    val viewModels = remember(activity) { ViewModelProvider(activity) }
    var page by rememberSaveable { mutableStateOf("home") }
    val home = { page = "home" }
    BackHandler { if (page == "home") onBack() else home() }
    when (page) {
        "channels" -> ChannelListScreen(viewModels[ChannelListViewModel::class.java], home)
        "send" -> SendLightningScreen(viewModels[SendLightningViewModel::class.java], home)
        "receive" -> ReceiveLightningScreen(viewModels[ReceiveLightningViewModel::class.java], home)
        "settings" -> LightningSettingsScreen(
            viewModels[LightningSettingsViewModel::class.java].apply { channelList = viewModels[ChannelListViewModel::class.java] }, home
        )
        else -> LightningHomeScreen(viewModels[LightningHomeViewModel::class.java], onBack) { page = it }
    }
}

/** The Settings row that opens [LightningScreen]. */
@Composable
fun LightningSettingsEntry(onOpen: (String) -> Unit) {
    ListItem(
        headlineContent = { Text("Lightning") },
        supportingContent = { Text("Channels, payments and node settings") },
        leadingContent = { Icon(Icons.Filled.Bolt, contentDescription = null) },
        modifier = Modifier.clickable { onOpen("lightning") }
    )
}

@Composable
internal fun LightningScaffold(
    title: String,
    onBack: () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
    content: @Composable (Modifier) -> Unit
) {
    Scaffold(
        topBar = {
            BackTopBar(title, onBack, actions)
        }
    ) { padding -> content(Modifier.fillMaxSize().padding(padding)) }
}

internal fun sats(amount: Long) = "${OpenSYFormatters.formatSatoshis(amount)} sats"

@Composable
internal fun LabeledValue(label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, Modifier.weight(1f).padding(start = 16.dp), fontWeight = FontWeight.Medium, textAlign = TextAlign.End)
    }
}
