/*
 * Wraps a status code and a list of GsBean entries; items is null until it is set.
 */
package com.lz.localgamegscw.bean;

import java.util.List;

/**
 * 古诗文列表
 */
public class MrgsBean {

    private int status;
    private List<GsBean> items;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<GsBean> getItems() {
        return items;
    }

    public void setItems(List<GsBean> items) {
        this.items = items;
    }
}
