package net.rentedex.wallet.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * startActivity throws ActivityNotFoundException if no installed app can open the URL.
 */
private fun openBlockExplorerAction(explorerUrl: String, context: Context) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(explorerUrl))
    context.startActivity(intent)
}
