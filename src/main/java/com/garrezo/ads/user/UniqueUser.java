/*
 * Holds a user id and session token, which Gson maps from and to the JSON keys userid and
 * sessionid through the SerializedName annotations.
 */
package com.garrezo.ads.user;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class UniqueUser {
    /**
     * 用户唯一 ID
     */
    @SerializedName("userid")
    public String uid;

    /**
     * 会话 token
     */
    @SerializedName("sessionid")
    public String token;

    /**
     * Gives Gson a no-arg constructor to create the object before it fills the fields.
     */
    public UniqueUser() {
    }

    public UniqueUser(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @NonNull
    @Override
    public String toString() {
        // Each field prints inside quotes, and a null field shows as 'null'.
        return "UniqueUser{" +
                "uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
