/*
 * Callback fired on a banner page click, with the page's data position.
 */
package com.haopinjia.base.common.pages.banner.listener;

/**
 * 点击轮播页，position 为数据中的位置
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
