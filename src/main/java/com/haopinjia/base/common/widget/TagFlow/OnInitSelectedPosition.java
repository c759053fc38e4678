/*
 * Lets an adapter choose which positions start out selected when its data loads.
 */
package com.haopinjia.base.common.widget.TagFlow;

/**
 * 由 FlowTagLayout 的适配器实现：加载数据时哪些位置默认选中
 */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
