package com.qualedex.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.qualedex.application.model.ShareUser;
import com.qualedex.application.model.User;

/**
 * The logged-in user, kept in preferences, with the last account name and the third-party
 * identity of a login in progress.
 */
public class UserManager {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private User user;
    private ShareUser shareUser;

    UserManager(Context context) {
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        user = gson.fromJson(preferences.getString("user", null), User.class);
    }

    public boolean isLogin() {
        return user != null;
    }

    public User getUser() {
        return user;
    }

    public void saveUser(User user) {
        // Follow states learnt under another login don't hold for this one.
        if (user != null && this.user != null && !user.getToken().equals(this.user.getToken())) {
            K3Application.getInstance().getFollowCache().clear();
        }
        this.user = user;
        SharedPreferences.Editor editor = preferences.edit().putString("user", user == null ? null : gson.toJson(user));
        if (user != null && user.getMobile() != null) {
            editor.putString("account", user.getMobile());
        }
        editor.apply();
    }

    public String getAccount() {
        return preferences.getString("account", "");
    }

    public ShareUser getShareUser() {
        return shareUser;
    }

    public void setShareUser(ShareUser shareUser) {
        this.shareUser = shareUser;
    }
}
