package net.rentedex.wallet.ui.viewmodel

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Extension for DataStore to store biometric settings.
 */
internal val Context.biometricDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "biometric_settings"
)
