/*
 * Shows a paged list of customers fetched from the server, filtered by the type from the launching
 * intent and by the text in the search box. A keyboard search action, the search icon or a pull
 * from the top calls fetchData with TOP, which resets the page to 1 and replaces the list. A pull
 * from the bottom moves to the next page and appends to the list. The shared requestParams keeps
 * page, page size, search text and type between requests, and rollBackPage undoes a page step when
 * a load fails. The server's response code decides whether the list is updated, the user is sent
 * to login, or a toast shows the server's message.
 */
package com.quavarix.dyrsty.pages.workbench.visit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.InputMethodUtils;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.ClueConfig;
import com.quavarix.dyrsty.bean.Customer;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.CustomerAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.utils.AppDictSPUtil;

import java.util.List;

import rx.Observer;

/**
 * 搜索客户页面
 */

public class SearchCustomerActivity extends AppBaseActivity {

    private Context mContext;
    private EditText etSelectProject;
    private HeadView mHeadView;
    private ImageView iv_search;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private RequestParams requestParams;
    private CustomerAdapter completeAdapter;
    /**
     * Intent extra key that startActivity writes and initParams reads back into type.
     */
    public static final String TYPE = "type";
    /**
     * Sent as the "type" request parameter and used in initView to choose the adapter's status
     * mode. When an intent is present, initParams replaces this default with the intent extra.
     */
    private String type = "1";
    private EmptyView emptyView;
    /**
     * Header that shows the total count; fetchData attaches it only after a successful response
     * reports a non-zero total.
     */
    private View listHeaderView;
    private TextView tvTotal;
    /**
     * Spacer placed below the list header; fetchData checks its parent so it is added at most
     * while unattached.
     */
    private LinearLayout space;
    /**
     * Dictionary entry looked up by the column "guarantee_status" and handed to the adapter in
     * initView.
     */
    private ClueConfig guaranteeStatus;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        mContext = this;
        setContentView( R.layout.activity_search_customer );
        initParams();
        initHead();
        initView();
    }

    private void initParams() {
        // Page starts at 1 with 24 items per page; fetchData later rewrites page but never
        // page_size.
        requestParams = new RequestParams();
        requestParams.put( "page", "1" );
        requestParams.put( "page_size", "24" );
        Intent intent = getIntent();
        if ( intent != null ) {
            type = intent.getStringExtra( TYPE );
        }
        guaranteeStatus = AppDictSPUtil.getConfigItemByColumn( mContext, "guarantee_status" );
        if ( guaranteeStatus == null ) {
            guaranteeStatus = AppDictSPUtil.getConfigItemByColumn( mContext, "guarantee_status" );
        }
    }

    private void initHead() {
        mHeadView = ( HeadView ) findViewById( R.id.head_view );
        mHeadView.setTitle( "搜索客户" );
        mHeadView.setTitleColor( R.color.color_text_deep );
        mHeadView.setLeftBtn( R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick( View v ) {
                SearchCustomerActivity.this.finish();
            }
        } );
    }

    private void initView() {
        // Runs first so that listHeaderView, space and tvTotal exist before any response in
        // fetchData uses them.
        initListHeaderView();
        etSelectProject = ( EditText ) findViewById( R.id.et_select_project );
        iv_search = ( ImageView ) findViewById( R.id.iv_search );
        mSwipeRefreshLayout = ( SwipyRefreshLayout ) findViewById( R.id.swipy_container );
        mSwipeRefreshLayout.setColorSchemeResources( R.color.color_theme, R.color.color_theme );
        // The direction passed in tells fetchData whether to reload from page 1 (TOP) or load the
        // next page. onNext later limits which directions the layout allows.
        mSwipeRefreshLayout.setOnRefreshListener( new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh( SwipyRefreshLayoutDirection direction ) {
                mSwipeRefreshLayout.setRefreshing( true );
                fetchData( direction );
            }
        } );
        RecyclerView mRecyclerView = ( RecyclerView ) findViewById( R.id.recycler_view );
        mRecyclerView.setNestedScrollingEnabled( false );
        mRecyclerView.setHasFixedSize( true );
        mRecyclerView.setLayoutManager( new LinearLayoutManager( mContext ) );
        ClueConfig projectConfig = AppDictSPUtil.getConfigItemByColumn( mContext, "project_status" );
        completeAdapter = new CustomerAdapter( projectConfig, guaranteeStatus );
        mRecyclerView.setAdapter( completeAdapter );
        // "1" selects status mode 34 and "4" selects 35; for any other type, setShowStatus is not
        // called here.
        if (type.equals( "1" )) {
            completeAdapter.setShowStatus( 34 );
        } else if (type.equals( "4" ) ) {
            completeAdapter.setShowStatus( 35 );
        }
        emptyView = new EmptyView( mContext );
        completeAdapter.setEmptyView( emptyView );
        completeAdapter.setOnItemClickListener( new BaseQuickAdapter.OnItemClickListener() {
            public void onItemClick( BaseQuickAdapter adapter, View view, int position ) {
                List<Customer> data = completeAdapter.getData();
                // Opens the visit detail for the project id of the tapped customer.
                CustomerVisitDetailActivity.startActivity( mContext, data.get( position ).getProject_id() );
            }
        } );
        etSelectProject.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
                // Only the keyboard's search action starts a query, and returning false leaves the
                // event to default handling.
                if ( actionId == EditorInfo.IME_ACTION_SEARCH ) {
                    // fetchData also copies the same text into "name", so both parameters carry
                    // this search text.
                    requestParams.put( "keyword", etSelectProject.getText().toString() );
                    fetchData( SwipyRefreshLayoutDirection.TOP );
                    //隐藏输入法
                    InputMethodManager imm = ( InputMethodManager ) getSystemService( INPUT_METHOD_SERVICE );
                    imm.hideSoftInputFromWindow( etSelectProject.getWindowToken(), 0 );
                }
                return false;
            }
        } );
        iv_search.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The icon reloads from page 1 too, but it sets only "name" through fetchData and
                // leaves any earlier "keyword" value as it was.
                fetchData( SwipyRefreshLayoutDirection.TOP );
                //隐藏输入法
                InputMethodManager imm = ( InputMethodManager ) getSystemService( INPUT_METHOD_SERVICE );
                imm.hideSoftInputFromWindow( etSelectProject.getWindowToken(), 0 );
            }
        } );
        LinearLayout topSpace = ( LinearLayout ) LinearLayout.inflate( mContext, R.layout.view_space_top, null );
        // Light gray spacer set as the adapter's header above the list items.
        topSpace.setBackgroundColor( getResources().getColor( R.color.color_F4F4F4 ) );
        completeAdapter.setHeaderView( topSpace );
        mRecyclerView.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event ) {
                // Hides the keyboard while the list is dragged. Returning false lets the
                // RecyclerView still scroll.
                if ( event.getAction() == MotionEvent.ACTION_MOVE ) {
                    InputMethodUtils.hide( v.getContext() );
                }
                return false;
            }
        } );

    }

    /**
     * Builds the total-count header and its spacer without attaching them. The sort control in the
     * shared header layout is hidden.
     */
    private void initListHeaderView() {
        listHeaderView = LayoutInflater.from( mContext ).inflate( R.layout.layout_header_list, null );
        space = ( LinearLayout ) LinearLayout.inflate( mContext, R.layout.view_space_top, null );
        tvTotal = ( TextView ) listHeaderView.findViewById( R.id.tv_total );
        TextView tvSort = ( TextView ) listHeaderView.findViewById( R.id.tv_sort );
        tvSort.setVisibility( View.GONE );
    }

    /**
     * TOP shows the spinner and sets page to "1". Any other direction parses the stored page and
     * adds one. For example, page "2" with a bottom pull sends "3", and if that request fails,
     * rollBackPage sets it back to "2". Each request also sends the current search text as "name",
     * along with type.
     */
    private void fetchData( final SwipyRefreshLayoutDirection direction ) {
        if ( direction == SwipyRefreshLayoutDirection.TOP ) {
            if ( !mSwipeRefreshLayout.isRefreshing() ) {
                mSwipeRefreshLayout.setRefreshing( true );
            }
            requestParams.put( "page", "1" );
        } else {
            int page = Integer.parseInt( requestParams.get( "page" ) );
            requestParams.put( "page", String.valueOf( page + 1 ) );
        }
        requestParams.put( "name", etSelectProject.getText().toString() );
        requestParams.put( "type", type );
        GeneralServiceBiz.getInstance( mContext ).getProjectCustomerList( requestParams, new Observer<BaseResponse<BaseListResponseData<Customer>>>() {
            @Override
            public void onCompleted() {
                // Stops the spinner when the request finishes.
                mSwipeRefreshLayout.setRefreshing( false );
            }

            @Override
            public void onError( Throwable e ) {
                mSwipeRefreshLayout.setRefreshing( false );
                // Undoes the page step so the next bottom pull asks for the same page again, then
                // shows a network error in the empty view.
                rollBackPage( direction );
                //联网失败
                emptyView.setNetErrorView( e );
            }

            @Override
            public void onNext( BaseResponse<BaseListResponseData<Customer>> baseResponse ) {
                // "1000" is handled as success and is the only code that changes the list.
                if ( "1000".equals( baseResponse.getCode() ) ) {
                    int total = baseResponse.getData().getTotal();
                    if ( direction == SwipyRefreshLayoutDirection.TOP ) {
                        // TOP replaces the whole list, while a bottom load appends to it and ends
                        // the adapter's load-more state.
                        completeAdapter.setNewData( baseResponse.getData().getList() );
                    } else {
                        completeAdapter.addData( baseResponse.getData().getList() );
                        completeAdapter.loadMoreComplete();
                    }
                    // Bottom pulls are turned off once the loaded count equals the server total.
                    // For example, with total 30 and page size 24, the first load leaves 24, so
                    // BOTH stays on. The next load brings the count to 30, so only TOP remains.
                    if ( completeAdapter.getData().size() == baseResponse.getData().getTotal() ) {
                        //不允许上拉加载更多
                        mSwipeRefreshLayout.setDirection( SwipyRefreshLayoutDirection.TOP );
                    } else {
                        mSwipeRefreshLayout.setDirection( SwipyRefreshLayoutDirection.BOTH );
                    }
                    // When no items are loaded, the empty view shows an image and a "no content"
                    // message.
                    if ( completeAdapter.getData().size() == 0 ) {
                        emptyView.setEmptyViewImageResource( R.mipmap.icon_empty_view_detail );
                        emptyView.setApiErrorView( "暂无相关内容" );
                    }
                    if ( !TextUtils.isEmpty( String.valueOf( total ) ) ) {
                        // The total is formatted into the string resource. A total of zero removes
                        // the header, and any other total sets it as the header.
                        tvTotal.setText( getResources().getString( R.string.total_customer, total ) );
                        if ( total ==0 ){
                            completeAdapter.removeHeaderView( listHeaderView );
                        } else {
                            completeAdapter.setHeaderView( listHeaderView );
                            // Adds the spacer only while it has no parent, so repeated successful
                            // loads do not add it again.
                            if ( space.getParent() == null ) {
                                completeAdapter.addHeaderView( space );
                            }
                        }
                    }
                } else if ( "1004".equals( baseResponse.getCode() ) ) {
                    // "1004" shows the server message and sends the user to the login screen.
                    ToastView.showAutoDismiss( mContext, baseResponse.getDescription() );
                    LoginActivity.startActivityForceExit( mContext );
                } else if ( "1005".equals( baseResponse.getCode() ) ) {
                    // "1005" and any other code undo the page step and show the server message.
                    // The list keeps what it already showed.
                    rollBackPage( direction );
                    ToastView.showAutoDismiss( mContext, baseResponse.getDescription() );
                } else {
                    rollBackPage( direction );
                    ToastView.showAutoDismiss( mContext, baseResponse.getDescription() );
                }
            }
        } );
    }

    /**
     * Only non-TOP loads moved the page forward, so only they are undone, because a TOP load
     * already starts at 1.
     */
    private void rollBackPage( SwipyRefreshLayoutDirection direction ) {
        if ( direction != SwipyRefreshLayoutDirection.TOP ) {
            int page = Integer.parseInt( requestParams.get( "page" ) );
            requestParams.put( "page", String.valueOf( page - 1 ) );
        }
    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * The type string given here becomes the "type" request parameter and picks the adapter status
     * mode.
     */
    public static void startActivity( Context context,String type ){
        Intent intent = new Intent( context, SearchCustomerActivity.class );
        intent.putExtra( TYPE ,type );
        context.startActivity( intent );
    }
}
