/*
 * Hands out the user's account when a real provider is set, and a fixed logged-out account
 * otherwise. getAccount reads the provider once and falls back to the shared LoggedOutAccount when
 * there is no provider or when the provider itself returns null. LoggedOutAccount answers every
 * query with "", null or false, and it answers every login, register and bind by calling back
 * false.
 */
package com.autonavi.common.impl;

import com.autonavi.common.Account;
import com.autonavi.common.Callback;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

/**
 * The account provider of CC.Ext. It forwards to the provider that the user plugin sets; without
 * one (no user plugin here) the account is logged out and logins fail.
 */
public class AccountProxy implements Account.Provider {
    /**
     * Null until setRealProvider is called. A later call replaces it, and passing null sends
     * getAccount back to the logged-out answer.
     */
    private Account.Provider realProvider;
    /**
     * Created once per proxy and returned each time no real account is available, so no new object
     * is made per call.
     */
    private final Account loggedOut = new LoggedOutAccount();

    @Override
    public Account getAccount() {
        // Reading the field into a local keeps the null check and the call on the same provider,
        // even if setRealProvider runs in between.
        Account.Provider p = realProvider;
        Account a = p == null ? null : p.getAccount();
        return a != null ? a : loggedOut;
    }

    @Override
    public void setRealProvider(Account.Provider provider) {
        realProvider = provider;
    }

    /**
     * Text getters give "" rather than null, while gender, login type and the synchronous access
     * token come back null.
     */
    static class LoggedOutAccount implements Account {
        @Override public void addAccountInfoChangedListener(AccountInfoChangedListener listener, Object key) { }
        @Override public void clear() { }
        @Override public String getAccessToken(AccountType type) { return null; }
        @Override public void getAccessToken(AccountType type, Callback<String> callback) {
            if (callback != null) {
                callback.callback(null);
            }
        }
        @Override public String getUsername() { return ""; }
        @Override public String getUid() { return ""; }
        @Override public String getNickname() { return ""; }
        @Override public String getAvatar() { return ""; }
        @Override public Gender getGender() { return null; }
        @Override public String getEmail() { return ""; }
        @Override public boolean isLogin() { return false; }
        @Override public String getBindingMobile() { return ""; }
        @Override public boolean isBind(AccountType type) { return false; }
        @Override public AccountType getLoginType() { return null; }
        @Override public void login(AccountType type, Callback<Boolean> callback) { fail(callback); }
        @Override public void login(AccountType type, NodeFragmentBundle bundle, Callback<Boolean> callback) { fail(callback); }
        @Override public void login(Callback<Boolean> callback) { fail(callback); }
        @Override public void register(String mobile, boolean autoLogin, Callback<Boolean> callback) { fail(callback); }
        @Override public void bind(AccountType type, Callback<Boolean> callback) { fail(callback); }
        @Override public void bind(AccountType type, NodeFragmentBundle bundle, Callback<Boolean> callback) { fail(callback); }
        @Override public void setAccessToken(AccountType type, String accessToken) { }

        /**
         * Answers on the caller's thread before returning, and a null callback is skipped.
         */
        private static void fail(Callback<Boolean> callback) {
            if (callback != null) {
                callback.callback(false);
            }
        }
    }
}
