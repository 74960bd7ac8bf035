package com.autonavi.map.db.model;

/**
 * Cached account data of a signed-in user.
 */
public class UserInfo {
    public Long id;
    public String uid;
    public String data;

    public UserInfo() {
    }
}
