package com.alderel.watch.timo.module.bean;

/**
 * The answer to a login: the session token.
 */
public class LoginResultBean {

    public String token;

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "LoginResultBean{" +
                "token='" + token + '\'' +
                '}';
    }
}
