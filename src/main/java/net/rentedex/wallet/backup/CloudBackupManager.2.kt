package net.rentedex.wallet.backup

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * Kept top-level so only one DataStore opens this file; renaming it strands saved settings.
 */
private val Context.backupDataStore by preferencesDataStore(name = "backup_settings")
