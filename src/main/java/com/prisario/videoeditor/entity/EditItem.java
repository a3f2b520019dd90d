/*
 * A mutable model for one icon-and-title entry, where drawable holds a resource id. A new item
 * starts not selected and enabled.
 */
package com.prisario.videoeditor.entity;

/**
 * One tool or share target shown as an icon with a title; it can be selected or switched off.
 */
public class EditItem {
    private String title;
    private int drawable;
    private boolean isSelected;
    /**
     * True by default, so every item is usable until a caller disables it. Selection and enabling
     * are independent, so an item can be selected yet disabled.
     */
    private boolean enable = true;

    public EditItem(String title, int drawable) {
        this.title = title;
        this.drawable = drawable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
