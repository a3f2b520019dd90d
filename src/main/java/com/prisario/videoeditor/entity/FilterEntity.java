/*
 * A mutable record built in one go from five values. nameId and drawableId are resource ids,
 * resolved against the app's resources by whoever displays the entry.
 */
package com.prisario.videoeditor.entity;

/**
 * One filter category of the filter tab: its name (string resource), initial letter, thumbnail (drawable
 * resource), colour, and the category id getFiltersByCategory takes (-1 for no filter).
 */
public class FilterEntity {
    private int nameId;
    private String type;
    private int drawableId;
    private int color;
    /**
     * Any value other than -1 is passed on as a category; nothing here checks that it names an
     * existing one.
     */
    private int categoryId;

    public FilterEntity(int nameId, String type, int drawableId, int color, int categoryId) {
        this.nameId = nameId;
        this.type = type;
        this.drawableId = drawableId;
        this.color = color;
        this.categoryId = categoryId;
    }

    public int getNameId() {
        return nameId;
    }

    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
