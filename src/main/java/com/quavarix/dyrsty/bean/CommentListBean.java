/*
 * Page of comments: a list of CommentBean with a separate total, shaped like
 * BaseListResponseData<CommentBean> but defined as its own type.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 评论列表
 */
public class CommentListBean {

    private List<CommentBean> list;
    private int total;

    public List<CommentBean> getList() {
        return list;
    }

    public void setList(List<CommentBean> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
