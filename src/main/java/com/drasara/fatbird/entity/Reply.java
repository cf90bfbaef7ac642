/*
 * A tree node for comments: each reply holds its author, an optional addressee and a list of
 * nested replies, plus text, a date string and a like count. All of these are read and written
 * through plain accessors.
 */
package com.drasara.fatbird.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A reply to a post or to another reply. The id stays null for a reply added locally before the
 * server has it; touser is the author being answered, null for a reply to the post.
 */
public class Reply extends IdEntity {

    private String content;

    private String addDate;

    /**
     * Stays 0 until set.
     */
    private int goodcount;

    private AppUser user;

    private AppUser touser;

    /**
     * Starts empty rather than null. The getter hands out this same list, so changes made through
     * it change the reply itself.
     */
    private List<Reply> replys = new ArrayList<Reply>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public int getGoodcount() {
        return goodcount;
    }

    public void setGoodcount(int goodcount) {
        this.goodcount = goodcount;
    }

    public AppUser getUser() {
        return user;
    }

    public void setUser(AppUser user) {
        this.user = user;
    }

    public AppUser getTouser() {
        return touser;
    }

    public void setTouser(AppUser touser) {
        this.touser = touser;
    }

    public List<Reply> getReplys() {
        return replys;
    }
}
