/*
 * The boxed Long lets null stand for no id, and Serializable carries over to every subclass.
 */
package com.drasara.fatbird.entity;

import java.io.Serializable;

/**
 * Base for server entities with a nullable Long id; Gson fills the field directly.
 */
public class IdEntity implements Serializable {

    protected Long id;

    public Long getId() {
        return id;
    }
}
