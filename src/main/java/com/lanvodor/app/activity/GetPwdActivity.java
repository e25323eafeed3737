/*
 * An activity tied by its Controller annotation to the activity_get_pwd layout, adding no members
 * to BaseActivity.
 */
package com.lanvodor.app.activity;

import com.lanvodor.app.R;
import com.lanvodor.app.annotation.Controller;

@Controller(layout = R.layout.activity_get_pwd)
public class GetPwdActivity extends BaseActivity {
}
