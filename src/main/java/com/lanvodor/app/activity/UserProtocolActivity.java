/*
 * Shows one agreement text loaded from an asset file, chosen by the type extra, and sets the title
 * bar to match.
 */
package com.lanvodor.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.FieldInfo;
import com.lanvodor.app.utils.FileUtils;
import com.lanvodor.app.widgets.TitleBar;

/**
 * 用户协议
 */
@Controller(layout = R.layout.activity_user_protocol)
public class UserProtocolActivity extends BaseActivity {
	
	/**
	 * Intent extra key whose value is read into type.
	 */
	public static final String EXTRA_TYPE = "type";
	
	@Bind(values=R.id.titleBar)
	private TitleBar titleBar;
	
	@Bind(values=R.id.text)
	private TextView textView;
	
	@FieldInfo(name=EXTRA_TYPE, visible=false)
	private Integer type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// An absent type or 0 selects the user agreement, and 1 to 3 select the other three texts;
		// any other value leaves the title and text unset.
		if (type == null || type == 0) {
			titleBar.setTitle("云桥用户协议");
			FileUtils.setTextFromAsset(textView, "proto.txt");
		} else if (type == 1) {
			titleBar.setTitle("代买协议");
			FileUtils.setTextFromAsset(textView, "proto2.txt");
		} else if (type == 2) {
			titleBar.setTitle("售后政策");
			FileUtils.setTextFromAsset(textView, "proto3.txt");
		} else if (type == 3) {
			titleBar.setTitle("免责声明");
			FileUtils.setTextFromAsset(textView, "proto4.txt");
		}
	}
}
