/*
 * Here user has only a setter and fuser only a getter. state can be both read and set, and values
 * other than 1 and 2 are stored unchecked.
 */
package com.drasara.fatbird.entity;

/**
 * A friend entry: fuser is the friend, state 1 means friends, 2 means a request waiting for this
 * user's consent.
 */
public class Friends {

    private AppUser user;

    private AppUser fuser;

    private int state;

    public void setUser(AppUser user) {
        this.user = user;
    }

    public AppUser getFuser() {
        return fuser;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
