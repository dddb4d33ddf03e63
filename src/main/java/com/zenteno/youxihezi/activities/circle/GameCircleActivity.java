/*
 * Home screen of the game circle: it wires each entry tile to its own list screen and shows a
 * daily count fetched from the server. onClick routes taps by view id, and only the sign tile
 * depends on state, opening the login screen when no user is stored and a SignDialog otherwise.
 * requestAdv fetches a GameCircle object through RequestTask and writes the day's total into the
 * topic label, or shows the error as a toast. It runs from onCreate and again from onResume, so
 * the first launch sends two requests and every return to the screen refreshes the label.
 */
package com.zenteno.youxihezi.activities.circle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.bbs.TopicListActivity;
import com.zenteno.youxihezi.activities.integral.PrizeListActivity;
import com.zenteno.youxihezi.activities.integral.TaskListActivity;
import com.zenteno.youxihezi.activities.measure.MeasureListActivity;
import com.zenteno.youxihezi.activities.news.NewsActivity;
import com.zenteno.youxihezi.activities.pkg.PkgListActivity;
import com.zenteno.youxihezi.activities.ranking.RankingActivity;
import com.zenteno.youxihezi.activities.user.UserLoginActivity;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.model.Topic;
import com.zenteno.youxihezi.model.json.GameCircle;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;

import java.util.List;

/**
 * 游戏圈主页
 */
@SuppressLint("NewApi")
public class GameCircleActivity extends BaseActivity implements OnClickListener {
	private static final int DURATION_DELAY = 5000;
	private TextView mAdvTextView;
	private int mSelectItem;
	private int px190, px320;
	private TextView mTopicNumberTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_circle);
		setupView();
		initData();
	}

	/**
	 * 载入窗体
	 */
	private void setupView() {

		// Converted once from dp to pixels for the current screen density.
		px190 = Constant.dip2px(mActivity, 190);
		px320 = Constant.dip2px(mActivity, 320);

		findViewById(R.id.game_circle_integral).setOnClickListener(this);
		findViewById(R.id.game_circle_take_integral).setOnClickListener(this);
		findViewById(R.id.game_circle_discuss).setOnClickListener(this);
		findViewById(R.id.game_circle_news).setOnClickListener(this);
		findViewById(R.id.game_circle_measure).setOnClickListener(this);
		findViewById(R.id.game_circle_package).setOnClickListener(this);
		findViewById(R.id.game_circle_ranking).setOnClickListener(this);
		TextView signTextView = (TextView) findViewById(R.id.game_circle_sign);
		signTextView.setOnClickListener(this);

		// Kept as a field because requestAdv's callback updates it after the response arrives.
		mTopicNumberTextView = (TextView) findViewById(R.id.topic_msg);
	}

	private void initData() {
		requestAdv();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.game_circle_measure:
			startActivity(new Intent(mActivity, MeasureListActivity.class));
			break;
		case R.id.game_circle_sign:
			// A null login record means no user is signed in; SignDialog reads its fields straight
			// away, so it only gets a non-null LoginInfo.
			LoginInfo info = DataUtils.getLoginUser(mActivity);
			if (info == null) {
				Intent intent = new Intent(this, UserLoginActivity.class);
				startActivity(intent);
			} else {
				SignDialog dialog = new SignDialog(mActivity, info);
				dialog.show();
			}
			break;
		case R.id.game_circle_discuss:
			startActivity(new Intent(mActivity, TopicListActivity.class));
			break;
		case R.id.game_circle_take_integral:
			startActivity(new Intent(mActivity, TaskListActivity.class));
			break;
		case R.id.game_circle_integral:
			startActivity(new Intent(mActivity, PrizeListActivity.class));
			break;
		case R.id.game_circle_ranking:
			startActivity(new Intent(mActivity, RankingActivity.class));
			break;
		case R.id.game_circle_package:
			startActivity(new Intent(mActivity, PkgListActivity.class));
			break;
		case R.id.game_circle_news:
			startActivity(new Intent(mActivity, NewsActivity.class));
			break;
		}
	}

	/**
	 * 获取广告
	 */
	private void requestAdv() {
		final String url = "http://data.gamebox.example/YouXi.ashx?action=getbbsindex";
		new RequestTask(url, null, GameCircle.class, 1, new RequestListener() {

			@Override
			public void onSuccess(Object result) {
				GameCircle gc = (GameCircle) result;
				List<Topic> topics = gc.getCommendTopics();
				// The label is only updated when the response lists at least one recommended
				// topic; with an empty or missing list it keeps its previous text, even though the
				// number itself comes from getStats.
				if (topics != null && !topics.isEmpty()) {
					mTopicNumberTextView.setText("今日:"
							+ gc.getStats().getTodayNums());
				}

			}

			@Override
			public void onFailure(String errorMsg) {
				// Request and parsing errors arrive here as a message, which is shown to the user
				// as is.
				showToast(errorMsg);
			}
		});
	}

	@Override
	protected void onResume() {

		// Re-fetches the count each time the screen comes back to the foreground, not only on
		// creation.
		requestAdv();

		super.onResume();
	}

	/**
	 * 返回
	 */
	@Override
	public void onBackPressed() {
		// Back is handed to pressAgainOut from BaseActivity; super is not called, so the default
		// finish does not happen here.
		pressAgainOut();
	}

}
