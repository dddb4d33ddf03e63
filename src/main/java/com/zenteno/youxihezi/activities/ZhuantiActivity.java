/*
 * Displays one topic, passed in as a Zhuanti extra, with its name, description and the list of
 * games fetched for its ID. Tapping a game opens GameDetailActivity for a result, and a result
 * code of 5 refreshes the list so download states redraw. The tv_nametop button queues downloads
 * for every listed game not already downloaded, and a rightward swipe across the screen closes it,
 * with the list's touch listener and onTouchEvent sharing the inherited x field.
 */
package com.zenteno.youxihezi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.download.DownLoadHelper;
import com.zenteno.youxihezi.activities.gamecenter.GameAdapter;
import com.zenteno.youxihezi.activities.gamedetail.GameDetailActivity;
import com.zenteno.youxihezi.impl.DownloadImpl;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.Zhuanti;
import com.zenteno.youxihezi.model.json.GameList;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.net.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhuantiActivity extends BaseActivity implements View.OnClickListener {

	private Zhuanti zhuanti;
	private ListView mListView;
	private GameAdapter mGameAdapter;
	private TextView tv_jianjie;
	private List<Game> games;
	private int id;
	private Button tv_nametop;
	private Button bt_back;
	private boolean isClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuanti);
		initValues();
		findViews();
	}

	private void initValues() {
		// The "zhuanti" extra is required; without it getID throws a NullPointerException before
		// the layout is filled.
		zhuanti = (Zhuanti) getIntent().getSerializableExtra("zhuanti");
		id = zhuanti.getID();
		((TextView) findViewById(R.id.common_title)).setText(zhuanti.getName());
	}

	private void findViews() {
		// games is created before the adapter and the request, and the adapter holds this same
		// list, so addAll in onSuccess followed by notifyDataSetChanged is enough to show the
		// results.
		games = new ArrayList<Game>();
		mGameAdapter = new GameAdapter(mActivity, games);
		bt_back = (Button) findViewById(R.id.bt_back);
		tv_nametop = (Button) findViewById(R.id.tv_nametop);
		tv_jianjie = (TextView) findViewById(R.id.tv_jianjie);
		bt_back.setOnClickListener(this);
		tv_nametop.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.listview_zhuanti);
		mListView.setCacheColorHint(0);
		mListView.setAdapter(mGameAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Game game = games.get(position);
				if (game != null) {
					Intent intent = new Intent(mActivity, GameDetailActivity.class);
					intent.putExtra("game_id", game.getID());
					intent.putExtra("which", 5);
					startActivityForResult(intent, 5);
				}
			}
		});
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Only the start point is recorded here and false is returned, so the list
					// still scrolls and handles clicks while onTouchEvent can measure the swipe.
					x = event.getX();
					break;
				default:
					break;
				}return false;
			}
		});
		tv_jianjie.setText(zhuanti.getDescription());
		getData();
	}

	private void getData() {
		// The dialog is dismissed in both onSuccess and onFailure, so it never stays up after the
		// request ends.
		showProgressDialog("正在加载数据...");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", id);
		String mainInfoUrl = getUrlWithParam(
				"http://data.gamebox.example/YouXi.ashx?action=getzhuantibyid", paramsMap);
		requestGameList(mainInfoUrl, GameList.class, new RequestListener() {

			@Override
			public void onSuccess(Object result) {
				goneProgressDialog();
				GameList gl = (GameList) result;
				// Results are appended, so this is meant to run once per screen; calling getData
				// again would list the games twice.
				games.addAll(gl.getGames());
				mGameAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String errorMsg) {
				goneProgressDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.tv_nametop:
			if (!Constant.isHaveNet(mActivity)) {
				showToast(R.string.notnet);
				break;
			}
			// isClick is set on the first tap and not cleared anywhere shown, so downloads are
			// queued at most once per screen and later taps only show a toast.
			if (!isClick) {
				isClick = true;
				for (Game game : games) {
					String pidString = game.getProductID();
					// mDownLoadEnqueue comes from the base activity; games it reports as
					// downloaded are skipped, so a repeat visit queues only the rest.
					if (!mDownLoadEnqueue.isDownLoaded(pidString, 1)) {
						DownLoadHelper.getInstance(mActivity)
								.startDownload(game);
					}
				}
				break;
			} else {
				showToast("正在加入下载队列");
				break;
			}
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float x_up = event.getX();
			// A swipe wins when the finger ends more than finish_x pixels to the right of where it
			// went down; for example, with finish_x = 100, going down at x = 50 and lifting at x =
			// 200 closes the screen.
			if (x_up - x > finish_x) {
				finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		default:
			break;
		}
		// Returning true consumes every event that reaches the activity so the ACTION_UP after a
		// down is delivered here.
		return true;
	}

	class addAsyThread extends Thread {
		@Override
		public void run() {
			for (Game game : games) {
				String pidString = game.getProductID();
				if (!mDownLoadEnqueue.isDownLoaded(pidString, 1)) {
					DownLoadHelper.getInstance(mActivity)
							.startDownload(game);
				}
			}

			// After queuing, both the download list and the download count are told to refresh on
			// mActivity.
			DownloadImpl.getInstance().notifyDownloadAdapterChanged(mActivity);
			DownloadImpl.getInstance().notifyDownloadNumChanged(mActivity);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 5 matches the item click above; GameDetailActivity must return result code
		// 5 for the list to redraw.
		if (requestCode == 5 && resultCode == 5) {
			mGameAdapter.notifyDataSetChanged();
		}
	}
}
