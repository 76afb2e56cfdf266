package com.e2e.stingray.common.authentication;

public interface Authenticator {
    /**
     * Authenticate the specified user name and password.
     *
     * @param username
     *            the username
     * @param password
     *            the password
     * @return true if the user is authentic, else false.
     */
    public boolean authenticate(String username, String password);
}
