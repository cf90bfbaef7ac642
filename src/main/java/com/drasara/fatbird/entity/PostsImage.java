/*
 * An image attached to a post, holding its path, file name, upload time and owning post. With
 * Gson's excludeFieldsWithoutExposeAnnotation, only path is serialized.
 */
package com.drasara.fatbird.entity;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class PostsImage extends IdEntity {
 
   
    public PostsImage() {
    }
    
    /**
     * Sets path, upload time and name; posts stays null until setPosts is called.
     */
    public PostsImage(String path,Integer pid, Date upDate, String imgname) {
          
            this.path = path;
            this.upDate = upDate;
            this.imgname = imgname;
    }

    @Expose
private String path;

    private String imgname;

    
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    private Posts posts;
    
    private Date   upDate;
    
    public Posts getPosts() {
        return posts;
    }

    public void setPosts(Posts posts) {
        this.posts = posts;
    }

    public Date getUpDate() {
        return upDate;
    }

    public void setUpDate(Date upDate) {
        this.upDate = upDate;
    }

    public String getImgname() {
        return imgname;
    }

    public void setImgname(String imgname) {
        this.imgname = imgname;
    }
    
    
}
