/*
 * Shows the welcome layout, sends a logout broadcast, then fades the root view in and, when the
 * fade ends, opens MainActivity if a user is logged in or the guide otherwise, finishing itself in
 * both cases. The fade is started through post so it begins after the view is attached.
 */
package com.quavarix.dyrsty.pages;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.utils.RunTimeConstant;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;

public class SplashActivity extends AppBaseActivity {



  private String oldVersion;
  private String curVersion;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_welcome);
    // Cleared each time this screen is created.
    RunTimeConstant.isCompanyInfoPageShow = false;
    initGuide();
    initParams();
    initViews();
    final View startPage = findViewById(R.id.root_view);
    startPage.post(new Runnable() {
      @Override
      public void run() {
        SplashActivity.this.startAnim(startPage);
      }
    });
  }

  /**
   * The stored version is null when none was ever saved; the current version is set to 1.0.0.
   */
  private void initGuide() {
    SharedPreferences sharedPreferences = getSharedPreferences("version", Activity.MODE_PRIVATE);
    oldVersion = sharedPreferences.getString("version", null);
    curVersion = "1.0.0";
  }

  private void initParams() {
    // Sent as a broadcast with the action "logout"; any receiver registered for that action
    // reacts.
    Intent intent = new Intent("logout");
    sendBroadcast(intent);
  }

  /**
   * An instance method, so the caller needs a SplashActivity. It finishes this instance, then
   * starts a new splash from the given activity with CLEAR_TOP.
   */
  public void startActivity(Activity activity) {
    Intent intent = new Intent(activity, SplashActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    finish();
    activity.startActivity(intent);
  }

  @Override
  protected void onResume() {
    super.onResume();


  }

  /**
   * Called once, when the fade ends; finish removes the splash from the back stack in both
   * branches.
   */
  private void jumpPages() {
    if (LoginUtil.isUserLogin(this)) {
      startActivity(new Intent(this, MainActivity.class));
    } else {
      GuideActivity.startActivity(this);
    }
    finish();
  }


  private void startAnim(View view) {
    // Alpha rises from 0.1 to 1 over 2000 ms.
    AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
    alphaAnimation.setDuration(2000);
    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        jumpPages();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    view.startAnimation(alphaAnimation);
  }

  private void initViews() {

  }

  @Override
  public String getPageId() {
    return null;
  }

}
