/*
 * Process-wide reader for a signed-in account kept in the com.google.android.gms.signin
 * preferences file. getInstance builds the single instance under instanceLock, and
 * getSignInAccount looks up the default account id, then the JSON stored under that id, and parses
 * it.
 */
package auth.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public class SignInCache {
  private static final Lock instanceLock = new ReentrantLock();

  @GuardedBy("instanceLock")
  private static SignInCache instance;

  @GuardedBy("lock")
  private final SharedPreferences preferences;
  private final Lock lock = new ReentrantLock();

  SignInCache(Context context) {
    preferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
  }

  public static SignInCache getInstance(Context context) {
    Preconditions.checkNotNull(context);
    SignInCache.instanceLock.lock();
    try {
      if (SignInCache.instance == null) {
        // The preferences come from the first caller's context, taken as its application context;
        // contexts passed on later calls are ignored.
        SignInCache.instance = new SignInCache(context.getApplicationContext());
      }
      return SignInCache.instance;
    } finally {
      SignInCache.instanceLock.unlock();
    }
  }

  private static final String buildKey(String prefix, String id) {
    // For example, prefix googleSignInAccount and id 42 give googleSignInAccount:42.
    return prefix + ":" + id;
  }

  public GoogleSignInAccount getSignInAccount() {
    String accountId;
    String accountJson;
    GoogleSignInAccount account = null;
    // An empty or missing default id means there is no account, and the method returns null.
    if (!TextUtils.isEmpty(accountId = getString("defaultGoogleSignInAccount"))) {
      accountJson = getString(SignInCache.buildKey("googleSignInAccount", accountId));
    } else {
      accountJson = null;
    }
    if (accountJson != null) {
      try {
        // A JSONException here leaves account null, so JSON that cannot be parsed reads as no
        // account.
        account = GoogleSignInAccount.zab(accountJson);
      } catch (JSONException e) {
      }
    }
    return account;
  }

  protected final String getString(String key) {
    this.lock.lock();

    try {
      // Returns null for an absent key; the lock serialises reads through this instance.
      return this.preferences.getString(key, null);
    } finally {
      this.lock.unlock();
    }
  }
}
