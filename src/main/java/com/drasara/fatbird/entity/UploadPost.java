/*
 * Immutable holder built once from the three values, with no setters.
 */
package com.drasara.fatbird.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A post waiting for upload, passed to Up_UpLoadPostService in an Intent: local image paths,
 * title and content.
 */
public class UploadPost implements Serializable {

    private List<String> paths;

    private String title;

    private String content;

    public UploadPost(List<String> paths, String title, String content) {
        // The list is stored as passed, not copied, so its runtime class must also be serializable
        // for the Intent to carry it.
        this.paths = paths;
        this.title = title;
        this.content = content;
    }

    public List<String> getPaths() {
        return paths;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
