package com.haopinjia.base.common.pages;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面碎片的基类：用 getLayoutId() 的布局建视图，再交给 initView(View)。
 * onVisibleToUserChanged 在碎片对用户可见与否变化时回调（视图建好之后才会回调）：
 * 随界面 onResume/onPause 变化时 invokeInResumeOrPause 为 true；
 * 因 setUserVisibleHint（ViewPager 翻页）或 hide/show 变化时为 false。
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    private boolean visibleToUser;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            dispatchVisible(true, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false, true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() && !isHidden()) {
            dispatchVisible(isVisibleToUser, false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed() && getUserVisibleHint()) {
            dispatchVisible(!hidden, false);
        }
    }

    private void dispatchVisible(boolean visible, boolean invokeInResumeOrPause) {
        if (visible == visibleToUser || getView() == null) {
            return;
        }
        visibleToUser = visible;
        onVisibleToUserChanged(visible, invokeInResumeOrPause);
    }

    /**
     * 对用户可见与否变化
     */
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
    }

}
