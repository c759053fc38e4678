/*
 * Shows the screen that follows a successful clue entry and offers two next steps. The left action
 * of the bottom button opens AddFollowActivity for the clue id passed in through startActivity.
 * The button's own click listener opens ClueEntryActivity. Both paths close this screen.
 */
package com.quavarix.dyrsty.pages.clue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.haopinjia.base.common.widget.HeadView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.client.AddFollowActivity;
import com.quavarix.dyrsty.widget.WJBlueButton;

/**
 * 线索录入成功页
 */
public class ClueSuccessActivity extends AppBaseActivity {

    private int clueId;

    public static void startActivity(Context context, int clueId) {
        Intent intent = new Intent(context, ClueSuccessActivity.class);
        intent.putExtra("clue_id", clueId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_clue_success);
        initViews();
        // clueId is read after initViews, which works because the listeners read the field only
        // when clicked; it defaults to 0 when the clue_id extra is absent.
        clueId = getIntent().getIntExtra("clue_id", 0);
    }

    private void initViews() {
        initHeadView();
        WJBlueButton wjBlueButton = (WJBlueButton) findViewById(R.id.wj_bottom_btn);
        wjBlueButton.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is passed on as a string, and finish removes this page so that back
                // navigation does not return to it.
                AddFollowActivity.startActivity(ClueSuccessActivity.this, String.valueOf(clueId));
                finish();
            }
        });
        wjBlueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClueEntryActivity.startActivity(ClueSuccessActivity.this);
                finish();
            }
        });
    }

    private void initHeadView() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("录入成功");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public String getPageId() {
        return null;
    }
}
