/*
 * Opens no screen of its own: on creation it hands off to UDeskHelper.goRobotOrConversation and
 * then finishes at once, so it never sets a layout.
 */
package com.ralvato.hlkzww.modular.system.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralvato.hlkzww.common.base.BaseActivity;
import com.ralvato.hlkzww.thirdPart.UDeskHelper;

public class CustomerServiceActivity extends BaseActivity {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    UDeskHelper.goRobotOrConversation(this);
    finish();
  }
}
