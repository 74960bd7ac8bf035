/*
 * Declares what the app needs from the signed-in user: profile getters, access tokens per account
 * type, and login, register and bind flows that report their outcome through a Callback. Listeners
 * added with addInfoChanged hooks are told when the account changes. Provider stands in for the
 * real Account and can be pointed at another provider with setRealProvider; CC obtains its account
 * through such a provider.
 */
package com.autonavi.common;

import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

public interface Account {

    enum Gender {
        Female, Male,
    }

    enum AccountType {
        Sina, Taobao, QQ, Wx, Wolehuo, MOBILE, EMAIL, GaoDe, Huawei
    }

    /**
     * 回调接口，用于监听登陆帐号变更
     */
    interface AccountInfoChangedListener {
        void onChanged();
    }

    /**
     * 用于代理真正的Account实例
     */
    interface Provider {
        Account getAccount();

        void setRealProvider(Provider provider);
    }

    /**
     * key is passed in alongside the listener; how it is used is left to the implementation.
     */
    void addAccountInfoChangedListener(AccountInfoChangedListener listener, Object key);

    void clear();

    String getAccessToken(AccountType type);

    /**
     * Asynchronous form of getAccessToken: the token arrives through callback instead of as a
     * return value.
     */
    void getAccessToken(AccountType type, Callback<String> callback);

    String getUsername();

    String getUid();

    String getNickname();

    String getAvatar();

    Gender getGender();

    String getEmail();

    boolean isLogin();

    String getBindingMobile();

    boolean isBind(AccountType type);

    AccountType getLoginType();

    void login(AccountType type, Callback<Boolean> callback);

    /**
     * The bundle overloads pass page arguments through to the login or bind flow.
     */
    void login(AccountType type, NodeFragmentBundle bundle, Callback<Boolean> callback);

    void login(Callback<Boolean> callback);

    void register(String mobile, boolean autoLogin, Callback<Boolean> callback);

    void bind(AccountType type, Callback<Boolean> callback);

    void bind(AccountType type, NodeFragmentBundle bundle, Callback<Boolean> callback);

    void setAccessToken(AccountType type, String accessToken);

    //跳过推荐绑定手机的标记键
    String KEY_SKIP_RECOMMEND_BIND_MOBILE = "skip_recommend_bind_mobile";

    String KEY_EXT_BIND = "ext_bind_mobile";

    String KEY_EXT_BIND_MESSAGE = "ext_bind_mobile_msg";
}
