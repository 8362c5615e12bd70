// Stand-in for GoogleAuthUtil and its exceptions (play-services-auth, not served here), as
// google-api-client-android's GoogleAccountCredential calls them: the token names the signed-in account.
package com.google.android.gms.auth

import android.content.Context

object GoogleAuthUtil {
    @JvmStatic
    fun getToken(context: Context, accountName: String?, scope: String): String = "local:$accountName"

    @JvmStatic
    fun clearToken(context: Context, token: String?) {}
}

open class GoogleAuthException(message: String?) : Exception(message)

open class UserRecoverableAuthException(message: String?) : GoogleAuthException(message)

class GooglePlayServicesAvailabilityException(message: String?) : UserRecoverableAuthException(message)
