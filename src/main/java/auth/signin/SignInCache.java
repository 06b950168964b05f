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

  @GuardedBy("sLk")
  private static SignInCache instance;

  @GuardedBy("mLk")
  private final SharedPreferences preferences;
  private final Lock lock = new ReentrantLock();

  SignInCache(Context context) {
    // Mode 0 keeps the preferences file private to the app.
    preferences = context.getSharedPreferences("com.google.android.gms.signin", 0);
  }

  public static SignInCache getInstance(Context context) {
    Preconditions.checkNotNull(context);
    SignInCache.instanceLock.lock();
    try {
      // Only the first call's context is used; once the instance exists, later contexts are
      // ignored.
      if (SignInCache.instance == null) {
        SignInCache.instance = new SignInCache(context.getApplicationContext());
      }
      return SignInCache.instance;
    } finally {
      SignInCache.instanceLock.unlock();
    }
  }

  /**
   * For example, ("googleSignInAccount", "abc") gives "googleSignInAccount:abc".
   */
  private static final String buildKey(String objectID, String objectID2) {
    String s = ":";
    return objectID + s + objectID2;
  }

  /**
   * Returns null when no default account id is stored, when its entry is missing, or when the
   * stored JSON cannot be parsed.
   */
  public GoogleSignInAccount getSignInAccount() {
    String value;
    String value2;
    GoogleSignInAccount account = null;
    if (!TextUtils.isEmpty(value = getString("defaultGoogleSignInAccount"))) {
      value2 = getString(SignInCache.buildKey("googleSignInAccount", value));
    } else {
      value2 = null;
    }
    if (value2 != null) {
      try {
        account = GoogleSignInAccount.zab(value2);
      } catch (JSONException e) {
      }
    }
    return account;
  }

  protected final String getString(String objectID) {
    this.lock.lock();

    try {
      // Null when the key is absent.
      String value = this.preferences.getString(objectID, null);
      return value;
    } finally {
      this.lock.unlock();
    }
  }
}
