/*
 * Shows a project's attachment files as a paged list, with pull-down to reload from page 1 and
 * pull-up to load the next page. A tapped image opens in a photo viewer, and anything else opens
 * in a document webview. One RequestParams object holds the request state: its page value is moved
 * forward before each load-more and stepped back by restorePage when that load does not succeed.
 * Each success either replaces or appends the list, and pull-up is turned on only while fewer
 * items are loaded than the reported total.
 */
package com.quavarix.dyrsty.pages.site.decoratefile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.AttachmentFileBean;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseFragment;
import com.quavarix.dyrsty.pages.PDFWebview;
import com.quavarix.dyrsty.pages.adapter.FileListAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.widget.big_pic.PhotoPageActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 文件列表
 */

public class FileListFragment extends AppBaseFragment {

    /**
     * Holds page, page_size and project_id; each request changes it in place, so its page value is
     * the paging state.
     */
    private RequestParams params;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private FileListAdapter fileListAdapter;
    private EmptyView emptyView;
    private int siteId;

    @Override
    protected void initView(View view) {
        // Must run before the delayed first load scheduled below, which reads params.
        initParams();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        fileListAdapter = new FileListAdapter();
        recyclerView.setAdapter(fileListAdapter);
        emptyView = new EmptyView(mContext);
        // The adapter shows this view while its data is empty; the response handlers later set it
        // to an error or an empty-result look.
        fileListAdapter.setEmptyView(emptyView);
        mSwipeRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
        // The first load runs 500 ms after the view is built and goes through the same TOP path as
        // a pull-down, so the refresh spinner shows for it too.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getAttachmentFilesData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);

        fileListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Concatenating with "" turns a null path or MIME type into the text "null"
                // instead of throwing; a null MIME type therefore matches no image type and goes
                // to the webview branch.
                String path_big = "" + fileListAdapter.getData().get(position).getFile_path();
                String mime_type = "" + fileListAdapter.getData().get(position).getMime_type();
                // Only exact lowercase matches count as images, so "image/webp" or "IMAGE/PNG"
                // also opens in the webview.
                if ("image/gif".equals(mime_type) || "image/jpg".equals(mime_type)
                        || "image/png".equals(mime_type) || "image/pjpeg".equals(mime_type)
                        || "image/jpeg".equals(mime_type)) {
                    // Builds a one-photo list that uses the same path for the big, small and plain
                    // paths, and opens the viewer at index 0.
                    List<PhotoQualityBean> paths = new ArrayList<>();
                    PhotoQualityBean photoQualityBean = new PhotoQualityBean();
                    photoQualityBean.setPath_big(path_big);
                    photoQualityBean.setPath_small(path_big);
                    photoQualityBean.setPath(path_big);
                    paths.add(photoQualityBean);
                    PhotoPageActivity.startActivity(mContext, paths, 0, false);
                } else {
                    PDFWebview.startActivity(mContext, path_big,fileListAdapter.getData().get(position).getFile_name());
                }

            }
        });
    }

    /**
     * 初始化请求参数
     */
    private void initParams() {
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments siteId stays 0, and the request is sent with project_id "0".
            siteId = arguments.getInt("site_id");
        }
        params.put("project_id", "" + siteId);
    }

    /**
     * 刷新监听器
     */
    private SwipyRefreshLayout.OnRefreshListener refreshListener = new SwipyRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(SwipyRefreshLayoutDirection direction) {
            getAttachmentFilesData(direction);
        }
    };

    /**
     * 获取文件数据
     */

    private void getAttachmentFilesData(final SwipyRefreshLayoutDirection direction) {
        // TOP resets page to "1"; any other direction moves it forward, for example from "2" to
        // "3", before the request is sent.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            Integer pageIndex = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(pageIndex + 1));
        }
        // Copies every request parameter into the inherited eventData map.
        for (String key : params.keySet()) {
            eventData.put(key, params.get(key));
        }

        GeneralServiceBiz.getInstance(mContext).getAttachmentFiles(params, new Observer<BaseResponse<BaseListResponseData<AttachmentFileBean>>>() {
            @Override
            public void onCompleted() {
                // onCompleted and onError both stop the spinner.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                emptyView.setNetErrorView(e);
                // A failed load-more steps page back, so the next pull-up asks for the same page
                // again.
                restorePage(direction);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<AttachmentFileBean>> data) {
                // Any code other than "1000" undoes the page step first; the checks below then
                // show a message for that code.
                if (!"1000".equals(data.getCode())) {
                    restorePage(direction);
                }
                if ("1000".equals(data.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        fileListAdapter.setNewData(data.getData().getList());
                    } else {
                        fileListAdapter.addData(data.getData().getList());
                        fileListAdapter.loadMoreComplete();
                    }
                    // Example: total 30 and 24 items after page 1 gives BOTH, so pull-up works;
                    // with 30 items after page 2 the sizes are equal, and only pull-down stays on.
                    if (fileListAdapter.getData().size() == data.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // Sets the empty view's image and subtitle only when a successful response
                    // leaves the list empty.
                    if (fileListAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂无相关内容");
                    }
                } else if ("1004".equals(data.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), data.getDescription());
                    // Code "1004" shows the server message and then forces the user back to login.
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(data.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), data.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), data.getDescription());
                }
            }
        });
    }

    /**
     * A load-more that did not succeed steps the page back, so the next pull-up asks for it again.
     */
    private void restorePage(SwipyRefreshLayoutDirection direction) {
        // A TOP request does not change page, because it always asks for page 1.
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            int pageIndex = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(pageIndex - 1));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_rv_list;
    }

    @Override
    public String getPageId() {
        return "page_archives_file";
    }
}
