/*
 * Keeps a list of saved accounts as a JSON array in a file under the app's files directory.
 * updateUserInfoNew reads the list with read and json2UserList, moves the given account to the
 * front with putFirst, and rewrites the whole file with userList2Json. A read failure is logged
 * and treated as an empty list, and a write failure is logged and the save is skipped. An instance
 * serves one named file and must call isFile before readUserInfo, since isFile is what sets the
 * file it reads.
 */
package com.zenlavio.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenlavio.model.LoginUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The saved accounts kept in a file of the app's files directory (FILE_NAME for those saved at
 * login), and their JSON form: [{"userName","pwd","uid","time","type","isPhoneLogin"}].
 */
public class UserInfo {
    private static final String TAG = "UserInfo";
    /** The file updateUserInfoNew writes. */
    public static final String FILE_NAME = "newhfsdk";

    private final String fileName;
    /**
     * Null until isFile runs, so readUserInfo returns "" until then.
     */
    private File file;

    public UserInfo(String fileName) {
        this.fileName = fileName;
    }

    public boolean isFile(Context context) {
        file = new File(context.getFilesDir(), fileName);
        return file.isFile();
    }

    /** The file's text as found by isFile, or "". */
    public String readUserInfo() {
        return file == null ? "" : read(file);
    }

    /** Saves the account first in the FILE_NAME file, in place of an older entry of the same name. */
    public static void updateUserInfoNew(Context context, LoginUser user) {
        File target = new File(context.getFilesDir(), FILE_NAME);
        // A missing, unreadable or malformed file gives an empty list here, so the save still goes
        // ahead with just the new account.
        List<LoginUser> users = json2UserList(read(target));
        putFirst(users, user);
        // FileOutputStream truncates the file, so the written list replaces the old content
        // entirely.
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(userList2Json(users).getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "saving the account failed", e);
        }
    }

    /**
     * Drops every entry whose user name equals the new one (two null names count as equal), then
     * inserts the new account at index 0; for [a, b, c] and a new b the result is [b, a, c].
     */
    static void putFirst(List<LoginUser> users, LoginUser user) {
        for (Iterator<LoginUser> it = users.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().getUserName(), user.getUserName())) {
                it.remove();
            }
        }
        users.add(0, user);
    }

    /** The accounts of the JSON text; an empty list for "" or text that is not such a list. */
    public static List<LoginUser> json2UserList(String json) {
        List<LoginUser> users = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return users;
        }
        try {
            // A top-level value that is not an array throws at once and leaves the list empty; an
            // element that is not an object throws midway and keeps the accounts read before it.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // Missing keys read as "" or false through optString and optBoolean rather than
                // failing.
                users.add(new LoginUser(o.optString("userName"), o.optString("pwd"), o.optString("uid"),
                        o.optString("time"), o.optString("type"), o.optBoolean("isPhoneLogin")));
            }
        } catch (JSONException e) {
            Log.e(TAG, "unreadable account list", e);
        }
        return users;
    }

    public static String userList2Json(List<LoginUser> users) {
        JSONArray array = new JSONArray();
        try {
            for (LoginUser user : users) {
                array.put(new JSONObject().put("userName", user.getUserName()).put("pwd", user.getPwd())
                        .put("uid", user.getUid()).put("time", user.getTime()).put("type", user.getType())
                        .put("isPhoneLogin", user.isPhoneLogin));
            }
        } catch (JSONException e) {
            // Rethrown unchecked so callers need not handle JSONException.
            throw new IllegalArgumentException(e);
        }
        return array.toString();
    }

    private static String read(File file) {
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            // Sized from the file length, then filled in a loop because read may return fewer
            // bytes than asked; if the stream ends early the loop stops at -1 and only the n bytes
            // read are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            while (n < bytes.length) {
                int read = in.read(bytes, n, bytes.length - n);
                if (read < 0) {
                    break;
                }
                n += read;
            }
            return new String(bytes, 0, n, "UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "reading " + file + " failed", e);
            return "";
        }
    }
}
