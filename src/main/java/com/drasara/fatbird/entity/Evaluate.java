/*
 * Holds only the liking user, with no id or date of its own.
 */
package com.drasara.fatbird.entity;

/**
 * One like on a post: the user who liked it.
 */
public class Evaluate {

    private AppUser user;

    public AppUser getUser() {
        return user;
    }

    public void setUser(AppUser user) {
        this.user = user;
    }
}
