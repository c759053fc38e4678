/*
 * A role row in a staff-picking form: it shows the role name, the person chosen for it (a round
 * avatar, or the first character of the nickname when there is no avatar), and a collapsible
 * candidate list. Tapping the left content calls setExpand to switch between the shrunk and
 * expanded states. Tapping a candidate checks that row, collapses the list and reports the chosen
 * UserBean through OnCilckItemListener. Non-admin rows take their first page from the RoleBean
 * given to setData and load more pages through a footer, while admin rows fetch the company user
 * list when opened. currentUserBean and currentStatus are shared by every path, and setSelectUser
 * re-marks the chosen row by user id after each list change.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.RoleBean;
import com.quavarix.dyrsty.bean.ServiceTeamBean;
import com.quavarix.dyrsty.bean.UserBean;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.adapter.WJSelectPersonAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.utils.image.ImageManager;

import java.util.List;

import rx.Observer;

public class WJItemSelectPersonView extends LinearLayout {

    private TextView tvPosition;
    private ImageView ivMustInput;
    private TextView tvName;
    private ImageView ivAvater;
    private RecyclerView rvPersonList;
    private ImageView ivAddPerson;
    private TextView tvLoading;
    private View viewLine1;
    private View viewLine2;
    private TextView tvWjNameImg;
    private View flContainer;

    /**
     * Starts as SHRINK, so the first tap on the left content opens the list. setExpand flips it,
     * and a row selection or the admin fetch callbacks reset it.
     */
    private int currentStatus = SHRINK;      //当前状态
    private static int SHRINK = 1;           //收缩状态
    private static int EXPAND = 2;           //展开状态

    /**
     * userId and roleId are only stored and returned by the accessors below; nothing else in this
     * class reads them.
     */
    private int userId;
    private int roleId;
    /**
     * Set in the constructor before init, which picks the divider visibility from it. A later
     * setIsAdmin changes the click and setData branches but does not redo the dividers.
     */
    private int isAdmin;       //是否是管理员  1是

    RoleBean roleBean;
    /**
     * The footer and its two views are created only in the non-admin branch of setData, and
     * getRoleUserList uses them, so paging works only after that call.
     */
    private View footerView;
    private TextView tvLoadMore;
    private ProgressBar progressBar;

    /**
     * Page 1 is the list already supplied by the RoleBean in setData. getRoleUserList
     * pre-increments to request page 2 and steps back on any failure, so a retry asks for the same
     * page again.
     */
    private int page = 1;
    private WJSelectPersonAdapter wjSelectPersonAdapter;
    /**
     * Holds the chosen person. After a row is deselected it still points at that row with isCheck
     * false, and setExpand's collapse branch relies on that flag.
     */
    private UserBean currentUserBean;

    private OnCilckItemListener onCilckItemListener;
    private Context mContext;

    public WJItemSelectPersonView(Context context, int isAdmin) {
        super(context);
        this.mContext = context;
        this.isAdmin = isAdmin;
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true, the layout is added to this view, so the lookups below find the
        // children inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.wj_item_select_person, this, true);
        tvPosition = view.findViewById(R.id.tv_position);
        ivMustInput = view.findViewById(R.id.iv_must_input);
        tvName = view.findViewById(R.id.tv_name);
        ivAvater = view.findViewById(R.id.iv_avater);
        flContainer = view.findViewById(R.id.fl_container);
        tvWjNameImg = view.findViewById(R.id.tv_wj_name_img);
        ivAddPerson = view.findViewById(R.id.iv_add_person);
        rvPersonList = view.findViewById(R.id.rv_person_list);
        tvLoading = view.findViewById(R.id.tv_loading);
        viewLine1 = view.findViewById(R.id.view_divider_1);
        viewLine2 = view.findViewById(R.id.view_divider_2);
        LinearLayout llLeftContent = view.findViewById(R.id.ll_left_content);

        //不可滚动的recyclerview
        rvPersonList.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        wjSelectPersonAdapter = new WJSelectPersonAdapter();
        rvPersonList.setAdapter(wjSelectPersonAdapter);

        // The divider lines are shown only on admin rows.
        if (isAdmin == 1) {
            viewLine1.setVisibility(View.VISIBLE);
            viewLine2.setVisibility(View.VISIBLE);
        } else {
            viewLine1.setVisibility(View.GONE);
            viewLine2.setVisibility(View.GONE);
        }

        // Single selection: the loop clears every other row and toggles the tapped one. For
        // example, with A checked, tapping B checks B, clears A, shows B in the header and hides
        // the list. Tapping B again unchecks it and hides the header.
        wjSelectPersonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //重置为非勾中状态
                for (int i = 0; i < wjSelectPersonAdapter.getData().size(); i++) {
                    if (i == position) {
                        //切换勾中状态
                        if (!wjSelectPersonAdapter.getData().get(position).isCheck()) {
                            wjSelectPersonAdapter.getData().get(position).setCheck(true);
                            // Taken from the adapter, so currentUserBean is the same object as the
                            // list row and its check flag stays in step with the list.
                            currentUserBean = wjSelectPersonAdapter.getItem(position);      //获取当前选择项
                            tvName.setVisibility(VISIBLE);
                            flContainer.setVisibility(VISIBLE);
                            ivAvater.setVisibility(VISIBLE);
                            tvName.setText(currentUserBean.getNickname());
                            rvPersonList.setVisibility(View.GONE);
                            ivAddPerson.setVisibility(View.GONE);
                            // Resetting to SHRINK makes the next tap on the left content open the
                            // list again.
                            currentStatus = SHRINK;

                            if (TextUtils.isEmpty(currentUserBean.getAvatar_url())) {
                                ivAvater.setVisibility(View.GONE);
                                tvWjNameImg.setVisibility(View.VISIBLE);
                                // With no avatar URL, the nickname's first character serves as a
                                // text avatar, and an empty nickname leaves that label blank.
                                tvWjNameImg.setText(!TextUtils.isEmpty(currentUserBean.getNickname()) ? currentUserBean.getNickname().substring(0, 1) : "");
                            } else {
                                ivAvater.setVisibility(View.VISIBLE);
                                tvWjNameImg.setVisibility(View.GONE);
                                ImageManager.getInstance().showImageCircle(getContext(), currentUserBean.getAvatar_url(), ivAvater);
                            }
                        } else {
                            wjSelectPersonAdapter.getData().get(position).setCheck(false);
                            // The listener receives this now-unchecked bean, so a caller can read
                            // isCheck to tell a deselection from a selection.
                            currentUserBean = wjSelectPersonAdapter.getItem(position);      //获取当前选择项
                            tvName.setVisibility(View.GONE);
                            flContainer.setVisibility(GONE);
                            ivAvater.setVisibility(View.GONE);
                        }
                    } else {
                        wjSelectPersonAdapter.getData().get(i).setCheck(false);
                    }
                }
                // One refresh after the loop redraws all the changed check marks at once.
                wjSelectPersonAdapter.notifyDataSetChanged();
                //callback
                if (onCilckItemListener != null) {
                    onCilckItemListener.onClickItem(currentUserBean);
                }
            }
        });

        // Admins refetch the company list each time the list is opened. setSelectUser runs before
        // setExpand so the header and rows reflect the current choice. The fetch is asynchronous,
        // and its callbacks keep the state in step with the list's visibility.
        llLeftContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fetch runs only when the list is hidden, that is, when this tap is about to
                // open it.
                if (isAdmin == 1 && rvPersonList.getVisibility() != View.VISIBLE) {
                    getAdminList();
                }
                setSelectUser();
                setExpand();
            }
        });
    }


    /**
     * 获取管理员列表
     */
    private void getAdminList() {
        // Loads the company user list for admins. Code "1000" replaces the data, "1004" forces a
        // re-login, and any other code only toasts the description. Both completion and error keep
        // the state in step with the list's visibility. On error the loading text stays visible with a retry message.
        tvLoading.setVisibility(View.VISIBLE);
        GeneralServiceBiz.getInstance(mContext).getCompanyUserList("", new Observer<BaseResponse<List<UserBean>>>() {
            @Override
            public void onCompleted() {
                tvLoading.setVisibility(GONE);
                // Example: if the user closed the list before the response arrived, the list is
                // GONE, so the state becomes SHRINK and the next tap reopens it.
                currentStatus = rvPersonList.getVisibility() == View.VISIBLE ? EXPAND : SHRINK;
            }

            @Override
            public void onError(Throwable e) {
                tvLoading.setVisibility(View.VISIBLE);
                tvLoading.setText("加载失败，请重试 ");
                currentStatus = rvPersonList.getVisibility() == View.VISIBLE ? EXPAND : SHRINK;
            }

            @Override
            public void onNext(BaseResponse<List<UserBean>> response) {
                if ("1000".equals(response.getCode())) {
                    // The new data contains new objects, so setSelectUser must find the chosen
                    // person again by id and re-check that row.
                    wjSelectPersonAdapter.setNewData(response.getData());
                    setSelectUser();
                } else if ("1004".equals(response.getCode())) {
                    //重新登录
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    // Code "1004" shows the server's message and then sends the user to the login
                    // screen.
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(response.getCode())) {
                    //系统错误
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * Requests the next page of users for this role, appends it, and keeps the "load more" footer
     * while the role's total is larger than the number of rows loaded.
     */
    private void getRoleUserList() {
        RequestParams requestParams = new RequestParams();
        // The role id and page size come from the RoleBean given to setData, so every page uses
        // the same size as the first.
        requestParams.put("role_id", roleBean.getRole_id() + "");
        requestParams.put("page", String.valueOf(++page));
        requestParams.put("page_size", roleBean.getUser_list().getPage_size() + "");

        // The spinner replaces the footer text while loading, and both onCompleted and onError
        // restore the text.
        tvLoadMore.setVisibility(GONE);
        progressBar.setVisibility(View.VISIBLE);

        GeneralServiceBiz.getInstance(getContext()).getRoleUserList(requestParams, new Observer<BaseResponse<BaseListResponseData<UserBean>>>() {
            @Override
            public void onCompleted() {
                tvLoadMore.setVisibility(View.VISIBLE);
                progressBar.setVisibility(GONE);
                tvLoadMore.setText("加载更多");
            }

            @Override
            public void onError(Throwable e) {
                tvLoadMore.setVisibility(View.VISIBLE);
                progressBar.setVisibility(GONE);
                tvLoadMore.setText("加载失败，点击重试");
                // Stepping back here means the next tap on the footer asks for the same page
                // again.
                page--;
                ToastView.showNetWorkExceptionAutoDissmiss(getContext(), e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<UserBean>> response) {
                // Any code other than "1000" also rolls the page back, because no rows were added.
                if (!"1000".equals(response.getCode())) {
                    page--;
                }
                if ("1000".equals(response.getCode())) {
                    wjSelectPersonAdapter.addData(response.getData().getList());
                    // Example: with a total of 25, ten rows per page and two pages loaded, 20 rows
                    // give 5 still to load, so the footer stays. At 25 rows the count is 0 and the
                    // footer is removed.
                    int notLoadCount = roleBean.getUser_list().getTotal() - wjSelectPersonAdapter.getData().size();
                    if (notLoadCount > 0) {
                        wjSelectPersonAdapter.setFooterView(footerView);
                    } else {
                        wjSelectPersonAdapter.removeAllFooterView();
                    }
                    // New rows may include the chosen person, so the check mark is applied again
                    // across the longer list.
                    setSelectUser();
                    wjSelectPersonAdapter.notifyDataSetChanged();
                } else if ("1004".equals(response.getCode())) {
                    //重新登录
                    ToastView.showAutoDismiss(getContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(getContext());
                } else if ("1005".equals(response.getCode())) {
                    //系统错误
                    ToastView.showAutoDismiss(getContext(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getContext(), response.getDescription());
                }
            }
        });
    }

    /*
    设置选中状态
     */
    private void setSelectUser() {
        // Matches by user_id rather than by object, because the bean built in initStatus or kept
        // from an older list is not a row of the current data. currentUserBean is then replaced
        // with the list's own object, so later isCheck reads match the list. Nothing happens when
        // no one is chosen.
        if (currentUserBean != null) {
            for (UserBean userBean : wjSelectPersonAdapter.getData()) {
                if (userBean.getUser_id() == currentUserBean.getUser_id()) {
                    userBean.setCheck(true);
                    currentUserBean = userBean;
                } else {
                    userBean.setCheck(false);
                }
            }
            wjSelectPersonAdapter.notifyDataSetChanged();
        }
    }


    /*
    设置扩展与缩小
     */
    private void setExpand() {
        // Expanding shows the list, the up arrow and the current person if there is one, checked
        // or not. Collapsing shows that person only while they are still checked, and otherwise
        // shows "未设置" with the select icon.
        if (currentStatus == SHRINK) {
            //当前是收缩状态
            ivAddPerson.setVisibility(View.VISIBLE);
            rvPersonList.setVisibility(View.VISIBLE);
            if (currentUserBean != null) {
                tvName.setVisibility(VISIBLE);
                ivAvater.setVisibility(VISIBLE);
                flContainer.setVisibility(VISIBLE);
                tvName.setText(currentUserBean.getNickname());
                if (TextUtils.isEmpty(currentUserBean.getAvatar_url())) {
                    ivAvater.setVisibility(View.GONE);
                    tvWjNameImg.setVisibility(View.VISIBLE);
                    tvWjNameImg.setText(!TextUtils.isEmpty(currentUserBean.getNickname()) ? currentUserBean.getNickname().substring(0, 1) : "");
                } else {
                    ivAvater.setVisibility(View.VISIBLE);
                    tvWjNameImg.setVisibility(View.GONE);
                    ImageManager.getInstance().showImageCircle(getContext(), currentUserBean.getAvatar_url(), ivAvater);
                }
            } else {
                tvName.setVisibility(View.GONE);
                ivAvater.setVisibility(GONE);
                flContainer.setVisibility(View.GONE);
            }
            ivAddPerson.setImageResource(R.mipmap.arrow_top);
            currentStatus = EXPAND;
        } else {
            tvName.setVisibility(VISIBLE);
            rvPersonList.setVisibility(View.GONE);
            // Because of the isCheck test, a person who was just deselected but is still held in
            // currentUserBean collapses to the unset look.
            if (currentUserBean != null && currentUserBean.isCheck()) {
                tvName.setText(currentUserBean.getNickname());
                ivAvater.setVisibility(View.VISIBLE);
                flContainer.setVisibility(VISIBLE);
                ivAddPerson.setVisibility(View.GONE);
                if (TextUtils.isEmpty(currentUserBean.getAvatar_url())) {
                    ivAvater.setVisibility(View.GONE);
                    tvWjNameImg.setVisibility(View.VISIBLE);
                    tvWjNameImg.setText(!TextUtils.isEmpty(currentUserBean.getNickname()) ? currentUserBean.getNickname().substring(0, 1) : "");
                } else {
                    ivAvater.setVisibility(View.VISIBLE);
                    tvWjNameImg.setVisibility(View.GONE);
                    ImageManager.getInstance().showImageCircle(getContext(), currentUserBean.getAvatar_url(), ivAvater);
                }
            } else {
                tvName.setText("未设置");
                ivAvater.setVisibility(View.GONE);
                flContainer.setVisibility(GONE);
                ivAddPerson.setVisibility(View.VISIBLE);
                ivAddPerson.setImageResource(R.mipmap.ic_select_person);
            }
            currentStatus = SHRINK;
        }
    }

    /**
     * Stores roleBean, which getRoleUserList, initStatus and setCurrentRoleExpand read later, so
     * this must be called before them. Admin rows only get their title here, because their list is
     * fetched when opened.
     */
    public void setData(RoleBean roleBean) {
        this.roleBean = roleBean;
        tvPosition.setText(roleBean.getRole_name());
        RoleBean.UserListBean userListBean = roleBean.getUser_list();
        //管理员
        if (isAdmin == 1) {
            //只需设置头像与名称
        } else {
            if (wjSelectPersonAdapter != null) {
                wjSelectPersonAdapter.setNewData(userListBean.getList());
                // Each call inflates a new footer with no parent and rebinds tvLoadMore and
                // progressBar to it.
                footerView = LayoutInflater.from(getContext()).inflate(R.layout.footer_wj_select_person, null);
                tvLoadMore = footerView.findViewById(R.id.tv_load_more);
                progressBar = footerView.findViewById(R.id.progressBar);
                tvLoadMore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getRoleUserList();
                    }
                });
                // Example: with a total of 12 and 10 rows in the first page, 2 remain, so the
                // footer is attached.
                int notLoadCount = userListBean.getTotal() - wjSelectPersonAdapter.getData().size();
                if (notLoadCount > 0) {
                    wjSelectPersonAdapter.setFooterView(footerView);
                } else {
                    wjSelectPersonAdapter.removeAllFooterView();
                }
            }
        }
    }

    /*
    设置初始化状态
     */
    public void initStatus(List<ServiceTeamBean.RolesBean> rolesBeanList) {
        // Entries with user_id 0 are skipped. The first assigned entry for this role shows that
        // person, records it as currentUserBean, sets the must-input mark from plan_role, and
        // returns. Each assigned entry for another role seen before that resets this row to "未设置".
        // If no entry has a nonzero user_id, the row is left as it is.
        for (int i = 0; i < rolesBeanList.size(); i++) {
            if (rolesBeanList.get(i).getUser_id() != 0) {
                if (roleBean.getRole_id() == rolesBeanList.get(i).getRole_id()) {
                    tvName.setVisibility(VISIBLE);
                    ivAvater.setVisibility(VISIBLE);
                    flContainer.setVisibility(VISIBLE);
                    ivAddPerson.setVisibility(View.GONE);
                    rvPersonList.setVisibility(GONE);
                    // The new bean carries only the nickname, avatar and id; setSelectUser later
                    // links it to the matching list row by id.
                    currentUserBean = new UserBean();
                    currentUserBean.setNickname(rolesBeanList.get(i).getNickname());
                    currentUserBean.setAvatar_url(rolesBeanList.get(i).getAvatar_url());
                    currentUserBean.setUser_id(rolesBeanList.get(i).getUser_id());
                    tvName.setText(rolesBeanList.get(i).getNickname());
                    if (TextUtils.isEmpty(rolesBeanList.get(i).getAvatar_url())) {
                        ivAvater.setVisibility(View.GONE);
                        tvWjNameImg.setVisibility(View.VISIBLE);
                        tvWjNameImg.setText(!TextUtils.isEmpty(rolesBeanList.get(i).getNickname()) ? rolesBeanList.get(i).getNickname().substring(0, 1) : "");
                    } else {
                        ivAvater.setVisibility(View.VISIBLE);
                        tvWjNameImg.setVisibility(View.GONE);
                        ImageManager.getInstance().showImageCircle(getContext(), rolesBeanList.get(i).getAvatar_url(), ivAvater);
                    }
                    if (rolesBeanList.get(i).getPlan_role() == 1) {
                        // The must-input mark is set only when this row's role matches; otherwise
                        // its earlier visibility is kept.
                        ivMustInput.setVisibility(View.VISIBLE);
                    } else {
                        ivMustInput.setVisibility(GONE);
                    }
                    return;
                } else {
                    tvName.setVisibility(VISIBLE);
                    ivAvater.setVisibility(View.GONE);
                    flContainer.setVisibility(GONE);
                    ivAddPerson.setVisibility(View.VISIBLE);
                    rvPersonList.setVisibility(GONE);
                    tvName.setText("未设置");
                    ivAddPerson.setImageResource(R.mipmap.ic_select_person);
                }
            }
        }
    }

    public void setCurrentRoleExpand(int roleId) {
        // -1 means there is no role to open. Otherwise only the row whose role id matches opens,
        // and role 0 also triggers the admin list fetch.
        if (roleId == -1) {
            return;
        }
        if (roleBean.getRole_id() == roleId) {
            if (roleId == 0) {
                //超级管理员 请求超管列表接口
                getAdminList();
            }
            ivAddPerson.setVisibility(View.VISIBLE);
            rvPersonList.setVisibility(View.VISIBLE);
            tvName.setVisibility(VISIBLE);
            ivAvater.setVisibility(VISIBLE);
            flContainer.setVisibility(VISIBLE);
            if (currentUserBean != null) {
                tvName.setText(currentUserBean.getNickname());
                if (TextUtils.isEmpty(currentUserBean.getAvatar_url())) {
                    ivAvater.setVisibility(View.GONE);
                    tvWjNameImg.setVisibility(View.VISIBLE);
                    tvWjNameImg.setText(!TextUtils.isEmpty(currentUserBean.getNickname()) ? currentUserBean.getNickname().substring(0, 1) : "");
                } else {
                    ivAvater.setVisibility(View.VISIBLE);
                    tvWjNameImg.setVisibility(View.GONE);
                    ImageManager.getInstance().showImageCircle(getContext(), currentUserBean.getAvatar_url(), ivAvater);
                }
            } else {
                tvName.setVisibility(View.GONE);
                ivAvater.setVisibility(GONE);
                flContainer.setVisibility(View.GONE);
            }
            ivAddPerson.setImageResource(R.mipmap.arrow_top);
            // The list is opened here directly rather than through setExpand, so the state is set
            // to EXPAND by hand to keep the next tap closing it.
            currentStatus = EXPAND;
            setSelectUser();
        }
    }


    /*
    选择人员回调接口
     */
    public interface OnCilckItemListener {
        void onClickItem(UserBean selectBean);
    }


    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int isAdmin() {
        return isAdmin;
    }

    /**
     * The listener is called after every row tap, once the check marks have been updated.
     */
    public void setOnCilckItemListener(OnCilckItemListener onCilckItemListener) {
        this.onCilckItemListener = onCilckItemListener;
    }
}
