/*
 * A news item record with title, figure and view count fields added to the id it inherits from
 * IdEntity.
 */
package com.drasara.fatbird.entity;

public class News extends IdEntity {
    
    private static final long serialVersionUID = 1L;

    private   String title;
    private String figure;

    private int viewcount;
   
    public String getFigure() {
        return figure;
    }

    public void setFigure(String figure) {
        this.figure = figure;
    }

    public int getViewcount() {
        return viewcount;
    }

    public void setViewcount(int viewcount) {
        this.viewcount = viewcount;
    }

    /**
     * Returns the inherited id field unchanged.
     */
    @Override
    public Long getId() {
        return id;
    }

    
    public void setTitle(String title) {
        this.title = title;
    }

    
}
