/*
 * Holds a forum post with its counters, author, images and likes, and extends IdEntity. When Gson
 * is built with excludeFieldsWithoutExposeAnnotation, only the annotated fields are serialized or
 * parsed: title, content, goodcount, addDate, replycount, user and both lists. The other fields
 * keep their defaults.
 */
package com.drasara.fatbird.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Posts extends IdEntity {

    /**
     * boid is the only boxed field, so it can stay null, while the int counters default to 0.
     */
    private Integer   boid;

    @Expose
    private String    title;

    @Expose
    private  String    content;

    @Expose
    private int       goodcount;

   private int       badcount;

    private int       viewcount;

    private int       islocked;
   
    private int       state;

    @Expose
    private String    addDate;

    private int       top;

    @Expose
    private int       replycount;

    @Expose
    private AppUser user;

    @Expose
    private List<PostsImage> postsImage = new ArrayList<PostsImage>();

    @Expose
    private List<Evaluate>   clicklike  = new ArrayList<Evaluate>();
    
    
    
    public AppUser getUser() {
        return user;
    }

    public void setUser(AppUser user) {
        this.user = user;
    }

    public Posts() {
    }

   
    /**
     * Every boxed argument is unboxed into an int field, so passing null for any count, state or
     * top throws NullPointerException. state and top arrive as Short and are widened to int. The
     * lists keep their empty defaults and user stays null.
     */
    public Posts(Integer boid, String title,Integer userid, String content, Integer goodcount,
            Integer badcount, Integer viewcount, Integer islocked,
            Short state, String addDate, Short top, Integer replycount) {
        this.boid = boid;
        this.title = title;
        this.content = content;
        this.goodcount = goodcount;
        this.badcount = badcount;
        this.viewcount = viewcount;
        this.islocked = islocked;
        this.state = state;
        this.addDate = addDate;
        this.top = top;
        this.replycount = replycount;
    }
    
    

    public List<PostsImage> getPostsImage() {
        return postsImage;
    }

    public void setPostsImage(List<PostsImage> postsImage) {
        // Stores the caller's list reference, so later changes made through either reference
        // affect the same list.
        this.postsImage = postsImage;
    }

    public List<Evaluate> getClicklike() {
        return clicklike;
    }

    public void setClicklike(List<Evaluate> clicklike) {
        this.clicklike = clicklike;
    }

    /**
     * The int and Integer overloads of each counter setter write the same field. The Integer form
     * unboxes its argument, so it throws NullPointerException on null.
     */
    public void setGoodcount(int goodcount) {
        this.goodcount = goodcount;
    }

    public void setBadcount(int badcount) {
        this.badcount = badcount;
    }

    public void setViewcount(int viewcount) {
        this.viewcount = viewcount;
    }

    public void setIslocked(int islocked) {
        this.islocked = islocked;
    }

    
    public void setReplycount(int replycount) {
        this.replycount = replycount;
    }

   

    public Integer getBoid() {
        return this.boid;
    }

    public void setBoid(Integer boid) {
        this.boid = boid;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    
    public String getContent() {
        return this.content;
    }

    public void setContent( String content) {
        this.content = content;
    }

    /**
     * Returns the int field boxed, so the result is never null even though the type is Integer.
     */
    public Integer getGoodcount() {
        return this.goodcount;
    }

    public void setGoodcount(Integer goodcount) {
        this.goodcount = goodcount;
    }

    public Integer getBadcount() {
        return this.badcount;
    }

    public void setBadcount(Integer badcount) {
        this.badcount = badcount;
    }

    public Integer getViewcount() {
        return this.viewcount;
    }

    public void setViewcount(Integer viewcount) {
        this.viewcount = viewcount;
    }

    public Integer getIslocked() {
        return this.islocked;
    }

    public void setIslocked(Integer islocked) {
        this.islocked = islocked;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getAddDate() {
        return this.addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public int getTop() {
        return this.top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    
    public Integer getReplycount() {
        return this.replycount;
    }

    public void setReplycount(Integer replycount) {
        this.replycount = replycount;
    }

}
