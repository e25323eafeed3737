package com.lanvodor.app.activity;

import com.lanvodor.app.R;
import com.lanvodor.app.annotation.LayoutId;

/**
 * No members here, so all behaviour is inherited from BaseActivity.
 */
@LayoutId(value = R.layout.activity_get_pwd)
public class GetPwdActivity extends BaseActivity {
}
