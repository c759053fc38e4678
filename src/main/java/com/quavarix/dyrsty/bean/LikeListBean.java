/*
 * Page of likes: a list of LikeBean plus a separate total that is not derived from the list's
 * size.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 点赞列表
 */
public class LikeListBean {

    private List<LikeBean> list;
    private int total;

    public List<LikeBean> getList() {
        return list;
    }

    public void setList(List<LikeBean> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
