/*
 * Plain mutable holder of four values, all set together by the constructor and then read or
 * changed one at a time. titleBg and resource hold resource ids as plain ints, and nothing here
 * checks that they refer to existing resources.
 */
package com.prisario.videoeditor.entity;

/**
 * One material category of the home screen: its page index, title, title colour (colour resource) and
 * background (drawable resource).
 */
public class MainMaterialEntity {
    /**
     * The page position; nothing here keeps it unique or within the number of pages.
     */
    private int index;
    private String title;
    private int titleBg;
    private int resource;

    public MainMaterialEntity(int index, String title, int titleBg, int resource) {
        this.index = index;
        this.title = title;
        this.titleBg = titleBg;
        this.resource = resource;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleBg() {
        return titleBg;
    }

    public void setTitleBg(int titleBg) {
        this.titleBg = titleBg;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }
}
