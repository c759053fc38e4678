/*
 * The layout reports every change of tag selection here, passing itself along with all the
 * positions now selected.
 */
package com.haopinjia.base.common.widget.TagFlow;

import java.util.List;

/**
 * 选中的标签变化时回调，selectedList 为全部选中位置（升序）
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
