/*
 * Shows one feedback entry passed as the serializable "fankui" extra: name, content, formatted
 * time, and the reply rendered as HTML or a placeholder when there is none.
 */
package com.zenteno.youxihezi.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.Yijian;
import com.zenteno.youxihezi.util.FileUtil;

/**
 * 一条意见反馈的详情：内容、时间和回复
 */
public class YiJianActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yijian);
		((TextView) findViewById(R.id.common_title)).setText("意见反馈");

		Yijian yijian = (Yijian) getIntent().getSerializableExtra("fankui");
		// Without the extra the screen closes at once, before any field is filled.
		if (yijian == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.tv_yijian_name)).setText(yijian.getName());
		((TextView) findViewById(R.id.tv_yijian_content)).setText(yijian.getContent());
		((TextView) findViewById(R.id.tv_yijian_time)).setText(FileUtil.getDate(yijian.getCreateDate_Json()));
		TextView replyTextView = (TextView) findViewById(R.id.tv_yijian_reply);
		if (TextUtils.isEmpty(yijian.getReply())) {
			replyTextView.setText("暂无回复");
		} else {
			// The reply is parsed as HTML, so tags in it are rendered rather than shown as text.
			replyTextView.setText(Html.fromHtml(yijian.getReply()));
		}
	}

}
