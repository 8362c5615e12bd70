// Stand-in for Google Sign-In (play-services-auth, not served here): signs in the device's first Google
// account (AccountManager type "com.google") when the user asks, and remembers it until sign-out.
package com.google.android.gms.auth.api.signin

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import com.google.android.gms.common.api.Scope

object GoogleSignIn {
    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient(context.applicationContext)

    @JvmStatic
    fun getLastSignedInAccount(context: Context): GoogleSignInAccount? =
        prefs(context).getString("account", null)?.let { GoogleSignInAccount(Account(it, "com.google")) }

    internal fun prefs(context: Context) = context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE)
}

class GoogleSignInAccount(val account: Account?) {
    val email: String? get() = account?.name
}

class GoogleSignInOptions private constructor() {
    class Builder(options: GoogleSignInOptions) {
        fun requestEmail() = this
        fun requestScopes(scope: Scope, vararg more: Scope) = this
        fun build() = GoogleSignInOptions()
    }

    companion object {
        @JvmField val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}

/** The real client signs in through `signInIntent` and an activity result; this one signs in directly. */
class GoogleSignInClient(private val context: Context) {
    fun signIn(): GoogleSignInAccount? {
        val account = AccountManager.get(context).getAccountsByType("com.google").firstOrNull() ?: return null
        GoogleSignIn.prefs(context).edit().putString("account", account.name).apply()
        return GoogleSignInAccount(account)
    }

    fun signOut() = GoogleSignIn.prefs(context).edit().remove("account").apply()
}
