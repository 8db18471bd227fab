package com.zenlavio.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavio.model.LoginUser;

import java.util.List;

/**
 * The SDK's SharedPreferences: "game" (sessid, token), "gameuser" (the account's URLs),
 * "gameisshow" and ACCOUNT_FILE, whose "users" holds the saved accounts as JSON and "last" the
 * name of the account logged in last.
 */
public class Seference {
    private static final String ACCOUNT_FILE = "jzaccount_file_name_new";
    private static final String USERS = "users";
    private static final String LAST = "last";

    private final Context context;

    public Seference(Context context) {
        this.context = context;
    }

    public void savePreferenceData(String file, String key, String value) {
        // commit writes to disk before it returns, unlike apply, so the value is stored even if
        // the process dies right after.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** The stored text, or "" when there is none. */
    public String getPreferenceData(String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public boolean hasLastLogin() {
        return !TextUtils.isEmpty(getPreferenceData(ACCOUNT_FILE, LAST));
    }

    /**
     * This is true whenever any list text is stored, even if that text holds no accounts.
     */
    public boolean isExitData() {
        return !TextUtils.isEmpty(getPreferenceData(ACCOUNT_FILE, USERS));
    }

    /** Puts the account first in the saved list, in place of an older entry of the same name, and marks it last. */
    public void saveAccountNew(LoginUser user) {
        List<LoginUser> users = UserInfo.json2UserList(getPreferenceData(ACCOUNT_FILE, USERS));
        UserInfo.putFirst(users, user);
        savePreferenceData(ACCOUNT_FILE, USERS, UserInfo.userList2Json(users));
        // LAST is written after USERS, so the name it points to is already in the stored list.
        savePreferenceData(ACCOUNT_FILE, LAST, user.getUserName());
    }

    /** Saves an account given as text; an empty time means now, an empty type "1". */
    public void saveAccount(String account, String pwd, String uid, String time, String type) {
        // An empty time becomes the current milliseconds as text. isPhoneLogin is always false on
        // this path.
        saveAccountNew(new LoginUser(account, pwd, uid, TextUtils.isEmpty(time) ? System.currentTimeMillis() + "" : time,
                TextUtils.isEmpty(type) ? "1" : type, false));
    }

    /** The saved account logged in last, or null. */
    public LoginUser getLastUser() {
        String last = getPreferenceData(ACCOUNT_FILE, LAST);
        for (LoginUser user : UserInfo.json2UserList(getPreferenceData(ACCOUNT_FILE, USERS))) {
            // An empty last name matches no account, so the loop then ends with null.
            if (!TextUtils.isEmpty(last) && last.equals(user.getUserName())) {
                return user;
            }
        }
        return null;
    }
}
