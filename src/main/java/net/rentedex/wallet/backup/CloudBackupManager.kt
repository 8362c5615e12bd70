/*
 * Stores a wallet's recovery words in Google Drive's hidden app-data space and fetches them back,
 * encrypted under a key stretched from the user's PIN. A sign-in, either found at construction or
 * passed to handleSignInResult, builds the Drive client held in driveService. The public Drive
 * operations check that field first and stop early when it is null. Backup joins the words,
 * encrypts them, then updates the found file or creates one; restore downloads, decrypts and
 * checks the word count. Progress, errors and results go out through one StateFlow, while the
 * enabled flag, last backup time and existence flag persist in a preferences DataStore.
 */
package net.rentedex.wallet.backup

import android.content.Context
import android.util.Log

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.ByteArrayContent
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.google.api.services.drive.model.File

import java.io.ByteArrayOutputStream
import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map

/**
 * Kept top-level so only one DataStore opens this file; renaming it strands saved settings.
 */
val Context.backupDataStore by preferencesDataStore(name = "wallet_backup")

/**
 * Manages encrypted wallet backups to Google Drive.
 *
 * Security features:
 * - Mnemonic is encrypted with user's PIN before upload
 * - Uses AES-256-GCM for encryption
 * - Key derived from PIN using PBKDF2 (100,000 iterations)
 * - Backup stored in hidden folder (drive.appdata scope)
 */
class CloudBackupManager(private val context: Context) {

    companion object {
        private const val TAG = "CloudBackupManager"
        private const val BACKUP_FOLDER_NAME = "OpenSY Wallet"
        private const val BACKUP_FILE_NAME = "opensy_wallet_backup.enc"
        /**
         * Salt fed to PBKDF2 by both encryptData and decryptData; changing it changes every
         * derived key, so earlier uploads could no longer be decrypted.
         */
        private const val ENCRYPTION_SALT = "OpenSY-Cloud-Salt-v1"
        /**
         * Iteration count and key length in bits go straight into PBEKeySpec; 256 bits yields a
         * 32-byte AES key, and changing either value also makes earlier backups undecryptable.
         */
        private const val KEY_ITERATIONS = 100000
        private const val KEY_LENGTH = 256

        // DataStore keys
        private val BACKUP_ENABLED_KEY = booleanPreferencesKey("backup_enabled")
        private val LAST_BACKUP_KEY = longPreferencesKey("last_backup_time")
        private val BACKUP_EXISTS_KEY = booleanPreferencesKey("backup_exists")

        // Encryption constants
        private const val GCM_IV_LENGTH = 12
        /**
         * The IV length is in bytes and is stored in front of the ciphertext; the tag length is in
         * bits, so 128 means a 16-byte tag that the cipher appends after the encrypted text.
         */
        private const val GCM_TAG_LENGTH = 128

        /** SharedPreferences file and key of the Drive root URL setting (default: Drive's own). */
        const val SETTINGS = "cloud_backup"
        /**
         * Read in initializeDriveService; when the key is absent the library's default root URL is
         * used.
         */
        const val DRIVE_ROOT_URL = "drive_root_url"
    }

    // Null until a sign-in succeeds and again after signOut; each Drive operation reads it once
    // into a local value and works with that.
    private var driveService: Drive? = null

    /** Mutable state, exposed read-only via [state]. */
    private val _state = MutableStateFlow(CloudBackupState())
    val state: StateFlow<CloudBackupState> = _state.asStateFlow()

    // Emits false until setBackupEnabled has stored a value.
    val isBackupEnabledFlow: Flow<Boolean> = context.backupDataStore.data.map { prefs ->
        prefs[BACKUP_ENABLED_KEY] ?: false
    }

    // 0 means no time is stored, either before the first backup or after deleteBackup removes the
    // key.
    val lastBackupTimeFlow: Flow<Long> = context.backupDataStore.data.map { prefs ->
        prefs[LAST_BACKUP_KEY] ?: 0L
    }

    // Google Sign-In
    private val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .requestScopes(Scope(DriveScopes.DRIVE_APPDATA))
        .build()
    // Built with options that request email plus the app-data Drive scope only; signOut calls
    // through this same client.
    val googleSignInClient = GoogleSignIn.getClient(context, gso)

    // Picks up an earlier session without user interaction, so an already signed-in user has a
    // Drive client right after construction.
    init {
        // Check if user is already signed in
        GoogleSignIn.getLastSignedInAccount(context)?.let { account ->
            initializeDriveService(account)
            _state.value = _state.value.copy(isSignedIn = true, email = account.email)
        }
    }

    /**
     * Handle Google Sign-In result.
     */
    fun handleSignInResult(account: GoogleSignInAccount?) {
        // A null account clears isSignedIn and records an error; driveService is not changed in
        // this branch.
        if (account != null) {
            initializeDriveService(account)
            _state.value = _state.value.copy(isSignedIn = true, email = account.email, error = null)
            Log.d(TAG, "Signed in as ${account.email}")
        } else {
            _state.value = _state.value.copy(isSignedIn = false, error = "Sign-in failed")
        }
    }

    /**
     * Sign out from Google Drive.
     */
    suspend fun signOut() = withContext(Dispatchers.IO) {
        googleSignInClient.signOut()
        // With the client cleared, backup and restore report not signed in, and check and delete
        // return false, until the next sign-in.
        driveService = null
        _state.value = _state.value.copy(isSignedIn = false, email = null)
    }

    /**
     * Backup the wallet mnemonic to Google Drive.
     *
     * @param mnemonic The 12/18/24 word mnemonic phrase
     * @param pin The user's PIN for encryption
     * @return true if backup succeeded
     */
    suspend fun backupWallet(mnemonic: List<String>, pin: String): Boolean {
        // Checked before switching to IO, so the not-signed-in error is set without any network
        // call.
        val drive = driveService ?: run {
            _state.value = _state.value.copy(error = "Not signed in to Google Drive")
            return false
        }

        // Set before the IO block and cleared in both the success and the failure path.
        _state.value = _state.value.copy(isBackingUp = true, error = null)

        return withContext(Dispatchers.IO) {
            try {
                // Encrypt the mnemonic
                val mnemonicString = mnemonic.joinToString(" ")
                // Words are joined with single spaces; restoreWallet splits on the same separator,
                // so the two must stay in step.
                val encryptedData = encryptData(mnemonicString, pin)

                // Check if backup file already exists
                val existingFileId = findBackupFile(drive)

                // Reusing a found file avoids adding a second file with the same name.
                if (existingFileId != null) {
                    // Update existing file
                    updateBackupFile(drive, existingFileId, encryptedData)
                } else {
                    // Create new file
                    createBackupFile(drive, encryptedData)
                }

                // Save backup metadata
                context.backupDataStore.edit { prefs ->
                    prefs[LAST_BACKUP_KEY] = System.currentTimeMillis()
                    // DataStore is written after the upload, so a failure here is reported as a
                    // backup failure even though the file already changed in Drive.
                    prefs[BACKUP_EXISTS_KEY] = true
                }

                // The time is read again here, so it can differ by a few milliseconds from the
                // stored value.
                _state.value = _state.value.copy(
                    isBackingUp = false,
                    lastBackupTime = System.currentTimeMillis(),
                    backupExists = true,
                )

                Log.d(TAG, "Backup completed successfully")
                true
            } catch (e: Exception) {
                // Any exception from encryption, Drive or DataStore lands here, and its message
                // becomes the error shown in state.
                Log.e(TAG, "Backup failed", e)
                _state.value = _state.value.copy(
                    isBackingUp = false,
                    error = "Backup failed: ${e.message}",
                )
                false
            }
        }
    }

    /**
     * Restore wallet mnemonic from Google Drive.
     *
     * @param pin The user's PIN for decryption
     * @return The mnemonic if successful, null otherwise
     */
    suspend fun restoreWallet(pin: String): List<String>? {
        val drive = driveService ?: run {
            _state.value = _state.value.copy(error = "Not signed in to Google Drive")
            return null
        }

        // Cleared on every return path: no file, bad word count, success and exception.
        _state.value = _state.value.copy(isRestoring = true, error = null)

        return withContext(Dispatchers.IO) {
            try {
                // Find backup file
                val fileId = findBackupFile(drive) ?: run {
                    // A missing file is an ordinary outcome rather than an exception, so it sets
                    // an error without logging.
                    _state.value = _state.value.copy(
                        isRestoring = false,
                        error = "No backup found in Google Drive",
                    )
                    return@withContext null
                }

                // Download file
                val encryptedData = downloadBackupFile(drive, fileId)

                // Decrypt
                val mnemonicString = decryptData(encryptedData, pin)
                // Splitting on single spaces mirrors the join in backupWallet; a 12-word phrase
                // gives 12 entries.
                val mnemonic = mnemonicString.split(" ")

                // Validate mnemonic length (12, 18 or 24 words, as the import accepts)
                if (mnemonic.size !in listOf(12, 18, 24)) {
                    // A decryption that succeeds but yields, say, 13 words is rejected here
                    // instead of being returned.
                    _state.value = _state.value.copy(
                        isRestoring = false,
                        error = "Invalid backup data",
                    )
                    return@withContext null
                }

                _state.value = _state.value.copy(isRestoring = false)
                Log.d(TAG, "Restore completed successfully")
                mnemonic
            } catch (e: Exception) {
                // A wrong PIN derives a different key, so GCM tag checking throws inside
                // decryptData and ends here, which is why the message asks about the PIN.
                Log.e(TAG, "Restore failed", e)
                _state.value = _state.value.copy(
                    isRestoring = false,
                    error = "Restore failed: ${e.message}. Incorrect PIN?",
                )
                null
            }
        }
    }

    /**
     * Check if a backup exists in Google Drive.
     */
    suspend fun checkForExistingBackup(): Boolean {
        // Returns false without touching state when signed out, unlike backup and restore, which
        // set an error.
        val drive = driveService ?: return false

        return withContext(Dispatchers.IO) {
            try {
                val fileId = findBackupFile(drive)
                val exists = fileId != null

                // Rewrites the stored flag from what the Drive listing reports.
                context.backupDataStore.edit { prefs ->
                    prefs[BACKUP_EXISTS_KEY] = exists
                }

                _state.value = _state.value.copy(backupExists = exists)
                exists
            } catch (e: Exception) {
                Log.e(TAG, "Failed to check for backup", e)
                _state.value = _state.value.copy(error = "Failed to check for backup: ${e.message}")
                false
            }
        }
    }

    /**
     * Delete backup from Google Drive.
     */
    suspend fun deleteBackup(): Boolean {
        val drive = driveService ?: return false

        return withContext(Dispatchers.IO) {
            try {
                // No file counts as success; DataStore and state are then left as they were.
                val fileId = findBackupFile(drive) ?: return@withContext true // No file to delete

                drive.files().delete(fileId).execute()

                context.backupDataStore.edit { prefs ->
                    prefs[BACKUP_EXISTS_KEY] = false
                    // Removing the key makes lastBackupTimeFlow fall back to 0.
                    prefs.remove(LAST_BACKUP_KEY)
                }

                _state.value = _state.value.copy(backupExists = false, lastBackupTime = null)
                Log.d(TAG, "Backup deleted successfully")
                true
            } catch (e: Exception) {
                Log.e(TAG, "Failed to delete backup", e)
                _state.value = _state.value.copy(error = "Failed to delete backup: ${e.message}")
                false
            }
        }
    }

    /**
     * Set backup enabled preference.
     */
    suspend fun setBackupEnabled(enabled: Boolean) {
        // Only stores the flag; in this class it is read back solely through isBackupEnabledFlow.
        context.backupDataStore.edit { prefs ->
            prefs[BACKUP_ENABLED_KEY] = enabled
        }
    }

    // --- Private helpers ---

    private fun initializeDriveService(account: GoogleSignInAccount) {
        // Credential limited to the app-data scope and bound to the signed-in account's Android
        // account.
        val credential = GoogleAccountCredential.usingOAuth2(
            context,
            listOf(DriveScopes.DRIVE_APPDATA),
        )
        credential.selectedAccount = account.account

        // A new client is built on each sign-in, using the root URL saved in the settings file or
        // the library default.
        driveService = Drive.Builder(
            NetHttpTransport(),
            GsonFactory.getDefaultInstance(),
            credential,
        )
            .setApplicationName("OpenSY Wallet")
            .setRootUrl(context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString(DRIVE_ROOT_URL, Drive.DEFAULT_ROOT_URL))
            .build()
    }

    private fun findBackupFile(drive: Drive): String? {
        // Searches only the hidden app-data space, matches the exact file name and asks for just
        // id and name.
        val result = drive.files().list()
            .setSpaces("appDataFolder")
            .setQ("name = '$BACKUP_FILE_NAME'")
            .setFields("files(id, name)")
            .execute()

        // When several files share the name, the first in the listing wins; null when there are
        // none.
        return result.files.firstOrNull()?.id
    }

    private fun createBackupFile(drive: Drive, data: ByteArray) {
        val fileMetadata = File().apply {
            name = BACKUP_FILE_NAME
            // The app-data parent puts the file in the same hidden space that findBackupFile
            // searches.
            parents = listOf("appDataFolder")
        }

        val mediaContent = ByteArrayContent("application/octet-stream", data)

        drive.files().create(fileMetadata, mediaContent)
            .setFields("id")
            .execute()
    }

    private fun updateBackupFile(drive: Drive, fileId: String, data: ByteArray) {
        val mediaContent = ByteArrayContent("application/octet-stream", data)

        // Null metadata means only the content is replaced; name and parent stay as they were.
        drive.files().update(fileId, null, mediaContent)
            .execute()
    }

    private fun downloadBackupFile(drive: Drive, fileId: String): ByteArray {
        val outputStream = ByteArrayOutputStream()
        // The whole file is buffered in memory before decryption.
        drive.files().get(fileId).executeMediaAndDownloadTo(outputStream)
        return outputStream.toByteArray()
    }

    /**
     * Encrypt data using AES-256-GCM with PIN-derived key.
     */
    internal fun encryptData(plaintext: String, pin: String): ByteArray {
        val salt = ENCRYPTION_SALT.toByteArray(Charsets.UTF_8)
        // The same PIN and salt always give the same key, so decryptData can rebuild it from the
        // PIN alone.
        val key = deriveKey(pin, salt)

        val iv = ByteArray(GCM_IV_LENGTH)
        // A new random IV on each call, because the key repeats for a given PIN and GCM needs a
        // distinct IV for each encryption under one key.
        SecureRandom().nextBytes(iv)

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val parameterSpec = GCMParameterSpec(GCM_TAG_LENGTH, iv)
        cipher.init(Cipher.ENCRYPT_MODE, key, parameterSpec)

        // Output layout: 12-byte IV, then ciphertext as long as the UTF-8 text, then the 16-byte
        // tag; 100 bytes of text give 128 bytes.
        val encryptedBytes = cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))

        // Prepend IV to ciphertext
        return iv + encryptedBytes
    }

    /**
     * Decrypt data using AES-256-GCM with PIN-derived key.
     */
    private fun decryptData(encryptedData: ByteArray, pin: String): String {
        val salt = ENCRYPTION_SALT.toByteArray(Charsets.UTF_8)
        val key = deriveKey(pin, salt)

        // Extract IV from beginning
        val iv = encryptedData.copyOfRange(0, GCM_IV_LENGTH)
        // Data shorter than 12 bytes makes copyOfRange throw; 12 to 27 bytes leave no room for a
        // full tag, so doFinal throws.
        val ciphertext = encryptedData.copyOfRange(GCM_IV_LENGTH, encryptedData.size)

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val parameterSpec = GCMParameterSpec(GCM_TAG_LENGTH, iv)
        cipher.init(Cipher.DECRYPT_MODE, key, parameterSpec)

        // The tag is checked before any plaintext is returned, so a wrong key or altered bytes
        // throw rather than yield garbage text.
        val decryptedBytes = cipher.doFinal(ciphertext)
        return String(decryptedBytes, Charsets.UTF_8)
    }

    /**
     * Derive AES key from PIN using PBKDF2.
     */
    private fun deriveKey(pin: String, salt: ByteArray): SecretKeySpec {
        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        // PBKDF2 with HMAC-SHA256 over the PIN characters; 100,000 iterations stretch a short PIN,
        // and the 256-bit output makes the cipher run as AES-256.
        val spec = PBEKeySpec(pin.toCharArray(), salt, KEY_ITERATIONS, KEY_LENGTH)
        val keyBytes = factory.generateSecret(spec).encoded
        return SecretKeySpec(keyBytes, "AES")
    }
}
