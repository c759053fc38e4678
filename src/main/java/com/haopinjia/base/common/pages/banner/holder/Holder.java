/*
 * One banner page: the banner calls createView once, then UpdateUI with that page's data position
 * and item.
 */
package com.haopinjia.base.common.pages.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * 轮播的一页：createView 建视图，UpdateUI 把第 position 条数据填进去
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
