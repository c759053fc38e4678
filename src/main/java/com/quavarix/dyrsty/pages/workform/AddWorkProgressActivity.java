/*
 * Lets the user write a progress note with optional photos for a task whose id and name come in
 * the launching intent, then submits it to the server. startActivity opens it for a result with
 * request code 0, and on a "1000" response it returns result code 66 and closes. Activity results
 * are passed on to the photo grid. The submit button is disabled while a request is in flight. It
 * is enabled again on error or on any response code other than "1000" and "1004".
 */
package com.quavarix.dyrsty.pages.workform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJSingleRowSite;
import com.quavarix.dyrsty.widget.gridimage.AddImageGridLastButton;

import rx.Observer;

/**
 * 添加进展
 */
public class AddWorkProgressActivity extends AppBaseActivity implements View.OnClickListener {

    private Context mContext;
    private WJBlueButton wjbbWorkCreateBtn;

    private HeadView mHeadView;
    private EditText etWorkCreateInput;
    private RequestParams requestParams;
    private AddImageGridLastButton gvPhotos;
    private WJSingleRowSite wjsrsWorkFormCreate;
    /**
     * Read from the "site_id" extra, 0 when absent, and sent as "tid".
     */
    private int projectId;
    /**
     * Read from the "site_name" extra and shown in the site row.
     */
    private String projectName;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        mContext = this;
        setContentView( R.layout.activity_add_work_progress );
        initParams();
        initHead();
        initView();
    }

    private void initParams() {
        requestParams = new RequestParams();
        // These paging values also go out with the submission, because they share the same
        // requestParams.
        requestParams.put( "page_size", "24" );
        requestParams.put( "page", "1" );
        projectId = getIntent().getIntExtra( "site_id",0 );
        projectName = getIntent().getStringExtra( "site_name" );
    }

    private void initHead() {
        mHeadView = (HeadView) findViewById( R.id.head_view );
        mHeadView.setTitle( "添加进展" );
        mHeadView.setTitleColor( R.color.color_text_deep );
        mHeadView.setLeftBtn( R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick( View v ) {
                AddWorkProgressActivity.this.finish();
            }
        } );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        gvPhotos.setActivityResult( requestCode, resultCode, data );
    }

    private void initView() {
        etWorkCreateInput = ( EditText ) findViewById( R.id.et_work_create_input );
        wjbbWorkCreateBtn = ( WJBlueButton ) findViewById( R.id.wjbb_work_create_btn );
        gvPhotos = ( AddImageGridLastButton ) findViewById( R.id.gv_photos );
        wjsrsWorkFormCreate = (WJSingleRowSite) findViewById( R.id.wjsrs_work_form_create );
        wjbbWorkCreateBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                submitData();
            }
        } );
        wjsrsWorkFormCreate.setText( projectName );
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
        }
    }

    /**
     * Trimmed text is required, and empty or whitespace-only input shows a toast and sends
     * nothing.
     */
    private void submitData() {
        String content = etWorkCreateInput.getText().toString().trim();
        if ( TextUtils.isEmpty( content ) ) {
            ToastView.showAutoDismiss( mContext,
                    "请输入内容" );
            return;
        }

        // Clears any attachment from an earlier attempt, so a retry without photos does not send
        // old ones.
        requestParams.remove( "attachment" );
        String picInfo = gvPhotos.getPicsObj();
        if ( !TextUtils.isEmpty( picInfo ) ) {
            // The attachment is sent only when the grid returns a value that is neither empty nor
            // "[]".
            if ( !picInfo.equals( "[]" ) ) {
                requestParams.put( "attachment", gvPhotos.getPicsObj() );
            }
        }
        requestParams.put( "tid", String.valueOf( projectId ) );
        requestParams.put( "content", content );
        ProgressDialogUtil.showLoadingDialog( this, R.string.loading );
        // Stays disabled until a response arrives, so a second tap cannot send a duplicate
        // submission.
        wjbbWorkCreateBtn.setClickEnable( false );
        GeneralServiceBiz.getInstance( mContext )
                .submitAppTaskProgressCreate( requestParams,
                        new Observer<BaseResponse>() {
                            @Override
                            public void onCompleted() {
                                // Only closes the dialog and leaves the button state to onError or
                                // onNext.
                                ProgressDialogUtil.dismissLoadingDialog();
                            }

                            @Override
                            public void onError( Throwable e ) {
                                ProgressDialogUtil.dismissLoadingDialog();
                                wjbbWorkCreateBtn.setClickEnable( true );
                            }

                            @Override
                            public void onNext( BaseResponse baseResponse ) {
                                if ( "1000".equals( baseResponse.getCode() ) ) {
                                    // Result code 66 tells the caller that the progress was added,
                                    // and the screen then closes.
                                    setResult( 66,new Intent() );
                                    finish();
                                } else if ( "1004".equals( baseResponse.getCode() ) ) {
                                    ToastView.showAutoDismiss( getApplicationContext(),
                                            baseResponse.getDescription() );
                                    // Unlike the other failure paths, this one does not enable the
                                    // button again, because the user is sent to login.
                                    LoginActivity.startActivityForceExit( mContext );
                                } else if ( "1005".equals( baseResponse.getCode() ) ) {
                                    ToastView.showAutoDismiss( getApplicationContext(),
                                            baseResponse.getDescription() );
                                    // Enables the button again so the user can retry after reading
                                    // the message.
                                    wjbbWorkCreateBtn.setClickEnable( true );
                                } else {
                                    ToastView.showAutoDismiss( getApplicationContext(),
                                            baseResponse.getDescription() );
                                    wjbbWorkCreateBtn.setClickEnable( true );
                                }
                            }
                        } );
    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * Needs an Activity because the screen is started for a result with request code 0. The caller
     * receives 66 on success.
     */
    public static void startActivity(Activity mActivity , int id , String name ){
        Intent intent = new Intent( mActivity, AddWorkProgressActivity.class );
        intent.putExtra( "site_id",id );
        intent.putExtra( "site_name",name );
        mActivity.startActivityForResult( intent , 0 );
    }
}
