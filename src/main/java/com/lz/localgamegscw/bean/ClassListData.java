/*
 * Describes one row of the category list: a type tag, the categories shown in that row, and four
 * flags that tell the row whether to draw a title and a bottom margin for the hot or the item
 * section.
 */
package com.lz.localgamegscw.bean;

import java.util.List;

/**
 * 文库列表的一行: type 0 a hot row, 1 an item row.
 */
public class ClassListData {

    private int type;
    private List<ClassesBean> items;
    /**
     * These flags are plain values set by whoever builds the rows; nothing in this class links
     * them to type or to the number of items.
     */
    private boolean needHotTitle;
    private boolean needHotBottomMargin;
    private boolean needItemTitle;
    private boolean needItemBottomMargin;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ClassesBean> getItems() {
        return items;
    }

    public void setItems(List<ClassesBean> items) {
        this.items = items;
    }

    public boolean isNeedHotTitle() {
        return needHotTitle;
    }

    public void setNeedHotTitle(boolean needHotTitle) {
        this.needHotTitle = needHotTitle;
    }

    public boolean isNeedHotBottomMargin() {
        return needHotBottomMargin;
    }

    public void setNeedHotBottomMargin(boolean needHotBottomMargin) {
        this.needHotBottomMargin = needHotBottomMargin;
    }

    public boolean isNeedItemTitle() {
        return needItemTitle;
    }

    public void setNeedItemTitle(boolean needItemTitle) {
        this.needItemTitle = needItemTitle;
    }

    public boolean isNeedItemBottomMargin() {
        return needItemBottomMargin;
    }

    public void setNeedItemBottomMargin(boolean needItemBottomMargin) {
        this.needItemBottomMargin = needItemBottomMargin;
    }
}
