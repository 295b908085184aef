/*
 * Holds a status code and two lists of ClassesBean, hots and items; either list is null until it
 * is set, so callers must check before iterating.
 */
package com.lz.localgamegscw.bean;

import java.util.List;

/**
 * 文库分类列表
 */
public class ClassListBean {

    private int status;
    private List<ClassesBean> hots;
    private List<ClassesBean> items;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ClassesBean> getHots() {
        return hots;
    }

    public void setHots(List<ClassesBean> hots) {
        this.hots = hots;
    }

    public List<ClassesBean> getItems() {
        return items;
    }

    public void setItems(List<ClassesBean> items) {
        this.items = items;
    }
}
