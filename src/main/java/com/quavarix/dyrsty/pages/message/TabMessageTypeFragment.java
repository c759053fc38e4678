package com.quavarix.dyrsty.pages.message;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.MessageBean;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseFragment;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.adapter.MessageAdapter;
import com.quavarix.dyrsty.pages.adapter.SortMessageAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.login.SettingActivity;
import com.quavarix.dyrsty.utils.sputil.AppInfoSPUtil;

import java.util.List;

import rx.Observer;

/**
 * 消息 tab: the message types with their unread totals; a type opens its messages in the same
 * list, and opening a message marks it read. The unread sum goes to the tab badge.
 */
public class TabMessageTypeFragment extends AppBaseFragment {

    private static final int PAGE_SIZE = 24;

    private HeadView mHeadView;
    private SwipyRefreshLayout mSwipyRefreshLayout;
    private RecyclerView rvList;
    private EmptyView emptyView;
    private SortMessageAdapter sortMessageAdapter;
    private MessageAdapter messageAdapter;
    /**
     * The type whose messages are shown; null while the types are shown.
     */
    private MessageBean currentType;
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_message_type;
    }

    @Override
    public String getPageId() {
        return "page_message";
    }

    @Override
    protected void initView(View view) {
        mHeadView = view.findViewById(R.id.head_view);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtn(R.mipmap.default_head, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.startActivity(mContext);
            }
        });
        mSwipyRefreshLayout = view.findViewById(R.id.swipy_container);
        mSwipyRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (currentType == null) {
                    getMessageTypeList();
                } else {
                    getMessageList(direction);
                }
            }
        });
        rvList = view.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));

        sortMessageAdapter = new SortMessageAdapter();
        sortMessageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showMessages(sortMessageAdapter.getItem(position));
            }
        });
        messageAdapter = new MessageAdapter();
        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageBean message = messageAdapter.getItem(position);
                if (message.getIs_read() == 0) {
                    submitMessageRead(message.getId());
                }
            }
        });
        showTypes();
    }

    /**
     * Called when the tab is tapped again while it shows: back to the types, reloaded.
     */
    public void refreshData() {
        if (rvList != null) {
            showTypes();
        }
    }

    private void showTypes() {
        currentType = null;
        mHeadView.setTitle("消息");
        mHeadView.getLeftBtn().setVisibility(View.GONE);
        mHeadView.setRightTextGone();
        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        emptyView = new EmptyView(mContext);
        sortMessageAdapter.setEmptyView(emptyView);
        rvList.setAdapter(sortMessageAdapter);
        getMessageTypeList();
    }

    private void showMessages(MessageBean type) {
        currentType = type;
        mHeadView.setTitle(type.getType_name());
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                showTypes();
            }
        });
        mHeadView.setRightText("全部已读", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                submitMessageRead(null);
            }
        });
        messageAdapter.setNewData(null);
        emptyView = new EmptyView(mContext);
        messageAdapter.setEmptyView(emptyView);
        rvList.setAdapter(messageAdapter);
        getMessageList(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * The types, each with its unread total; their sum is the unread count of the badge.
     */
    private void getMessageTypeList() {
        mSwipyRefreshLayout.setRefreshing(true);
        GeneralServiceBiz.getInstance(mContext).getMessageTypeList(new RequestParams(),
                new Observer<BaseResponse<BaseListResponseData<MessageBean>>>() {
                    @Override
                    public void onCompleted() {
                        mSwipyRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipyRefreshLayout.setRefreshing(false);
                        if (currentType == null) {
                            emptyView.setNetErrorView(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<MessageBean>> response) {
                        if (!checkResponse(response)) {
                            return;
                        }
                        List<MessageBean> types = response.getData().getList();
                        if (currentType == null) {
                            sortMessageAdapter.setNewData(types);
                            if (sortMessageAdapter.getData().isEmpty()) {
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setEmptyViewSubTitle("暂无消息");
                            }
                        }
                        int unReadNum = 0;
                        if (types != null) {
                            for (MessageBean type : types) {
                                unReadNum += type.getTotal();
                            }
                        }
                        AppInfoSPUtil.saveUnReadNum(mContext, unReadNum);
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).setUnReadNum(unReadNum);
                        }
                    }
                });
    }

    private void getMessageList(final SwipyRefreshLayoutDirection direction) {
        page = direction == SwipyRefreshLayoutDirection.TOP ? 1 : page + 1;
        final MessageBean type = currentType;
        RequestParams params = new RequestParams();
        params.put("type", type.getType() + "");
        params.put("page", page + "");
        params.put("page_size", PAGE_SIZE + "");
        mSwipyRefreshLayout.setRefreshing(true);
        GeneralServiceBiz.getInstance(mContext).getSortMessageListData(params,
                new Observer<BaseResponse<List<MessageBean>>>() {
                    @Override
                    public void onCompleted() {
                        mSwipyRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipyRefreshLayout.setRefreshing(false);
                        if (direction != SwipyRefreshLayoutDirection.TOP && type == currentType) {
                            page--;
                        }
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<List<MessageBean>> response) {
                        // A reply for a type the user has already left is dropped.
                        if (!checkResponse(response) || type != currentType) {
                            return;
                        }
                        List<MessageBean> list = response.getData();
                        if (direction == SwipyRefreshLayoutDirection.TOP) {
                            messageAdapter.setNewData(list);
                        } else if (list != null) {
                            messageAdapter.addData(list);
                        }
                        // A full page means there may be more.
                        mSwipyRefreshLayout.setDirection(list != null && list.size() == PAGE_SIZE
                                ? SwipyRefreshLayoutDirection.BOTH : SwipyRefreshLayoutDirection.TOP);
                        if (messageAdapter.getData().isEmpty()) {
                            emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                            emptyView.setEmptyViewSubTitle("暂无消息");
                        }
                    }
                });
    }

    /**
     * Marks one message read, or with id null every message of the shown type, then reloads the
     * unread totals.
     */
    private void submitMessageRead(final String id) {
        final MessageBean type = currentType;
        RequestParams params = new RequestParams();
        if (id != null) {
            params.put("id", id);
        } else {
            params.put("type", type.getType() + "");
        }
        GeneralServiceBiz.getInstance(mContext).submitMessageReader(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse response) {
                if (!checkResponse(response)) {
                    return;
                }
                if (type == currentType) {
                    if (id != null) {
                        messageAdapter.setRead(id);
                    } else {
                        messageAdapter.setAllRead();
                    }
                }
                getMessageTypeList();
            }
        });
    }

    /**
     * True for "1000"; otherwise shows the description, and for "1004" goes back to login.
     */
    private boolean checkResponse(BaseResponse response) {
        if ("1000".equals(response.getCode())) {
            return true;
        }
        ToastView.showAutoDismiss(mContext, response.getDescription());
        if ("1004".equals(response.getCode())) {
            LoginActivity.startActivityForceExit(mContext);
        }
        return false;
    }
}
