package account3;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.misavo.game.SDKImpl;
import com.misavo.game.http.bean.UserData;

import org.json.JSONArray;

import java.util.ArrayList;

import app.manager.DataManager;

/**
 * Login history kept in SharedPreferences: the last login type, the last auth token and the
 * account names logged in, most recent first (a JSON array, read back by LocalToken.parseToken).
 */
public final class AccountCache {
    private static final String PREFS_NAME = "qg_account_cache";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ACCOUNTS = "accounts";

    private static final AccountCache instance = new AccountCache();

    private AccountCache() {
    }

    public static AccountCache getInstance() {
        return instance;
    }

    /**
     * Opens the preferences through SDKImpl's context on every call instead of holding the
     * context.
     */
    private SharedPreferences prefs() {
        return SDKImpl.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Records the login just parsed into DataManager: its type, its auth token, and its account
     * name moved to the front of the history.
     */
    public void recordLogin(int type) {
        ArrayList<String> accounts = getLocalToken().getTokens();
        UserData user = DataManager.getUserData();
        // A login without a username leaves the order alone; the type and token are still written.
        if (user != null && !TextUtils.isEmpty(user.getUsername())) {
            // Remove, then insert at the front, keeps each name once, newest first. For example,
            // [b, a] becomes [a, b] after a login as a.
            accounts.remove(user.getUsername());
            accounts.add(0, user.getUsername());
        }
        prefs().edit()
                .putInt(KEY_LOGIN_TYPE, type)
                .putString(KEY_TOKEN, DataManager.getAuthToken())
                .putString(KEY_ACCOUNTS, new JSONArray(accounts).toString())
                .apply();
    }

    /**
     * The type of the last recorded login, 0 when none.
     */
    public int getLoginType() {
        // 0 means nothing has been recorded yet.
        return prefs().getInt(KEY_LOGIN_TYPE, 0);
    }

    /**
     * The history as a LocalToken: token is the last auth token, tokens the account names with the
     * current one first.
     */
    public LocalToken getLocalToken() {
        SharedPreferences prefs = prefs();
        LocalToken localToken = new LocalToken();
        localToken.setToken(prefs.getString(KEY_TOKEN, null));
        localToken.parseToken(prefs.getString(KEY_ACCOUNTS, null));
        // count comes from the parsed list, so it always matches tokens.
        localToken.setCount(localToken.getTokens().size());
        return localToken;
    }

    /**
     * Forgets the last auth token, so that no login reuses it; the account names stay.
     */
    public void forgetToken() {
        prefs().edit().remove(KEY_TOKEN).apply();
    }

    public void removeAccount(String account) {
        LocalToken localToken = getLocalToken();
        ArrayList<String> accounts = localToken.getTokens();
        // The saved token belongs to the first account, so it goes when that account does.
        boolean current = !accounts.isEmpty() && accounts.get(0).equals(account);
        // Removing a name that is not stored leaves the list as it was and keeps the token.
        accounts.remove(account);
        SharedPreferences.Editor editor = prefs().edit()
                .putString(KEY_ACCOUNTS, new JSONArray(accounts).toString());
        if (current) {
            editor.remove(KEY_TOKEN);
        }
        editor.apply();
    }
}
