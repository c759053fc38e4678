/*
 * A bare activity that sets no content view and only returns the fixed page id
 * "page_main_easy_ui".
 */
package com.quavarix.dyrsty.pages;

import android.os.Bundle;

public class MainEasyUIActivity extends AppBaseActivity {


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


  }


  @Override
  public String getPageId() {
    return "page_main_easy_ui";
  }

}
