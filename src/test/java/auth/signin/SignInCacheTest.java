/*
 * Checks that SignInCache reads its account from the "com.google.android.gms.signin" preferences.
 * It must return null while nothing is stored. After a default account id and an account entry
 * under that id are written, it must return that account. Once the entry is removed, it must
 * return null again, even though the default id is still set.
 */
package auth.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInCacheTest {

    @Test
    public void returnsTheDefaultAccountStoredAsJsonAndNullWithoutOne() {
        Context context = RuntimeEnvironment.getApplication();
        SignInCache cache = new SignInCache(context);
        // A fresh application has no stored entries, so the cache must return null.
        assertNull(cache.getSignInAccount());

        // Builds an account with id "42" and an expiry of Long.MAX_VALUE.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("42", null, "user@example.com", "User", null, null, null,
                Long.MAX_VALUE, "42", Collections.emptySet());
        // The default key names the id "42", and the entry for that account sits under
        // "googleSignInAccount:42". commit writes both synchronously before the cache reads them.
        context.getSharedPreferences("com.google.android.gms.signin", 0).edit()
                .putString("defaultGoogleSignInAccount", "42")
                .putString("googleSignInAccount:42", account.zad())
                .commit();
        assertEquals("user@example.com", cache.getSignInAccount().getEmail());

        // Only the account entry is removed; the default id still points to "42".
        context.getSharedPreferences("com.google.android.gms.signin", 0).edit().remove("googleSignInAccount:42").commit();
        assertNull(cache.getSignInAccount());
    }
}
