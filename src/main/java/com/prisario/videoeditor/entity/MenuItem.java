/*
 * Pairs the two resource names of one editor tab; it holds only the strings, and nothing here
 * checks that a matching resource exists.
 */
package com.prisario.videoeditor.entity;

import java.io.Serializable;

/**
 * One function tab of the editor: title and drawableId are the names of its string and drawable
 * resources (looked up with getIdentifier); the user's order is kept in the preferences.
 */
public class MenuItem implements Serializable {
    private String title;
    private String drawableId;

    private static final long serialVersionUID = 1L;

    /**
     * Either name may be null; the constructor stores both as given.
     */
    public MenuItem(String title, String drawableId) {
        this.title = title;
        this.drawableId = drawableId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(String drawableId) {
        this.drawableId = drawableId;
    }
}
