/*
 * Generic page of results: a list of T plus an int total, and nothing ties total to the list's
 * size.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 分页列表返回
 */
public class BaseListResponseData<T> {

    private List<T> list;
    private int total;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
