/*
 * Game search screen: it shows hot search keywords and, for a typed, passed-in or tapped keyword,
 * fetches matching games on a GetThread whose reply arrives at searchHandler. Zero results show a
 * message. One result either returns the game to the caller or opens its detail screen. More
 * results hide the keyword list and fill a scrolling MyPaihangView. Back while results show
 * reloads the keywords and swaps the views back; otherwise the activity finishes.
 */
package com.zenteno.youxihezi.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.gamedetail.GameDetailActivity;
import com.zenteno.youxihezi.adapter.HotsearchAdapter;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.net.GetThread;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.views.MyPaihangView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity {	
	
	/**
	 * Package-private so ScrollHandler can read its height when checking for the bottom.
	 */
	MyPaihangView sousuoMyPaihangView;
	
	private ListView lv_sousuo;
	private View sousuoautoView; // 自动加载更多
	private ScrollView sousuoScrollView;

	private List<String> mhotsearchs;

	boolean isZtLoad;
	public static final String EXTRA_PARAMS_KEYWORDS = "search_key_words";

	/**
	 * Set from the "topic" extra; when true, a chosen game is handed back through setResult
	 * instead of opening its detail page.
	 */
	private boolean mIsInsert = false;

	// 搜索
	private EditText et_search;
	private ImageView iv_search;
	private int px50;

	private HotsearchAdapter mHotsearchAdapter;
	/**
	 * 搜索关键字
	 */
	private String mKeyWord;

	/**
	 * Built at field initialisation so it exists before findSousuoView attaches it to the scroll
	 * view.
	 */
	private OnTouchListener mOnTouchListener = new ScrollTouchListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sousuo);

		mIsInsert = getIntent().getBooleanExtra("topic", false);

		// Views must be looked up before initData uses lv_sousuo and et_search.
		findSousuoView();

		initData();
	}

	private void findSousuoView() {
		sousuoautoView = inflatView(R.layout.autoload_progress);
		lv_sousuo = (ListView) findViewById(R.id.lv_sousuo);

		sousuoScrollView = (ScrollView) findViewById(R.id.scrollview_sousuo);
		sousuoMyPaihangView = (MyPaihangView) findViewById(R.id.paihangview_sousuo);
		sousuoMyPaihangView.removeFooterView();
		
		// 搜索相关初始化
		et_search = (EditText) findViewById(R.id.et_search);
		iv_search = (ImageView) findViewById(R.id.iv_search);

		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming turns whitespace-only input into an empty keyword, which doSearch
				// rejects.
				mKeyWord = et_search.getText().toString().trim();
				doSearch();
			}
		});

		et_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Only the key-up of Enter triggers a search, so one press searches once, and
				// returning true consumes the key.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& KeyEvent.KEYCODE_ENTER == keyCode) {

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					mKeyWord = et_search.getText().toString().trim();
					doSearch();

					flag = true;
				}
				return flag;
			}
		});

		lv_sousuo.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				int vcount = parent.getCount();

				int hotSearchCount = mhotsearchs.size();

				// 底部加载视图仍在列表中时，点击它不做处理
				if ((hotSearchCount + 1) == vcount) {

					if (position == (hotSearchCount + 1) - 1) {
					} else {
						showProgressDialog("正在为您搜索数据...");
						String url = getSearchUrl(mhotsearchs.get(position));
						new GetThread(mActivity, 106, url,
								searchHandler).start();
					}

				} else {

					// Footer already removed, so every position maps to a keyword.
					showProgressDialog("正在为您搜索数据...");
					String url = getSearchUrl(mhotsearchs.get(position));
					new GetThread(mActivity, 106, url,
							searchHandler).start();
				}

			}
		});

		sousuoMyPaihangView
				.setOnItemClick(new MyPaihangView.OnItemClickLinstener() {
					@Override
					public void setOnItemClick(Game game) {

						// In insert mode the game's name, icon URL and id go back to the caller
						// and the screen closes; otherwise the detail screen opens with request
						// code 3.
						if (mIsInsert) {
							Intent data = new Intent();
							data.putExtra("game_icon", game.getName());
							data.putExtra("game_URL", game.getIconUrl());
							data.putExtra("game_id", game.getID());
							setResult(RESULT_OK, data);
							SearchActivity.this.finish();
						} else {
							Intent intent2 = new Intent(mActivity,
									GameDetailActivity.class);
							intent2.putExtra("game_id", game.getID());
							intent2.putExtra("which", 3);
							startActivityForResult(intent2, 3);
						}

					}
				});

		sousuoScrollView.setOnTouchListener(mOnTouchListener);
	}

	private void initData() {

		// 50dp in pixels, passed as both size arguments to showViews.
		px50 = Constant.dip2px(mActivity, 50);
		mhotsearchs = new ArrayList<String>();

		// The footer shows loading until hot keywords arrive and hotsearchHandler removes it.
		lv_sousuo.addFooterView(sousuoautoView);
		mHotsearchAdapter = new HotsearchAdapter(mhotsearchs, mActivity, true);
		lv_sousuo.setCacheColorHint(Color.TRANSPARENT);
		lv_sousuo.setAdapter(mHotsearchAdapter);
		
		mKeyWord = getIntent().getStringExtra(EXTRA_PARAMS_KEYWORDS);
		
		// A passed-in keyword fills the box with the cursor at its end and searches at once;
		// without one the hot keywords load.
		if (TextUtils.isEmpty(mKeyWord)) {
			doLoadHostGame();
		} else {
			et_search.setText(mKeyWord);
			et_search.setSelection(mKeyWord.length());
			doSearch();
		}
	}

	private void doLoadHostGame() {
		// Clears the box so that returning from results starts with an empty field.
		et_search.setText("");
		String searchKey = "http://www.gamebox.example/api/GetHotSearchKeyword?";
		GetThread hotsearchThread = new GetThread(mActivity, 105,
				searchKey, hotsearchHandler);
		hotsearchThread.start();
	}

	private String getSearchUrl(String msg) {
		// The keyword is sent as the "keyword" parameter of the search request.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", msg);
		return getUrlWithParam("http://data.gamebox.example/YouXi.ashx?action=searchgame", params);
	}

	private void doSearch() {
		// Only the exact empty string is rejected; both input paths pass trimmed text.
		if ("".equals(mKeyWord)) {
			showToast("请输入关键字");
		} else {
			showProgressDialog("正在为您搜索数据...");
			String url = getSearchUrl(mKeyWord);
			new GetThread(mActivity, 106, url, searchHandler)
					.start();
		}
	}

	private android.os.Handler hotsearchHandler = new android.os.Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Codes 3 to 6 show a failure toast, 7 is ignored, and any other code is taken as
			// success with a List<String> in obj.
			switch (msg.what) {
			case 3:
			case 4:
			case 5:
			case 6:
				showToast(R.string.hqsjsb);
				break;

			case 7:
				break;

			default:
				List<String> hots = (List<String>) msg.obj;
				// Replacing rather than appending keeps reloads after Back from duplicating
				// keywords.
				mhotsearchs.clear();
				mhotsearchs.addAll(hots);
				mHotsearchAdapter.notifyDataSetChanged();
				lv_sousuo.removeFooterView(sousuoautoView);
				break;
			}
		}
	};

	private android.os.Handler searchHandler = new android.os.Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Here 7 also counts as failure, and every path dismisses the progress dialog.
			switch (msg.what) {
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				goneProgressDialog();
				showToast(R.string.hqsjsb);
				break;

			default:
				List<Game> list = (List<Game>) msg.obj;

				// No match: show a message and drop the loading footer.
				if (list.size() == 0) {
					showToast("很抱歉,搜索不到您要的游戏!!!");
					lv_sousuo.removeFooterView(sousuoautoView);
				} else if (list.size() == 1) {
					Game onlyGame = list.get(0);

					if (mIsInsert) {
						Intent data = new Intent();
						data.putExtra("game_icon", onlyGame.getName());
						data.putExtra("game_URL", onlyGame.getIconUrl());
						data.putExtra("game_id", onlyGame.getID());
						setResult(RESULT_OK, data);
						SearchActivity.this.finish();
					} else {
						Intent intent2 = new Intent(mActivity,
								GameDetailActivity.class);
						intent2.putExtra("game_id", onlyGame.getID());
						startActivity(intent2);
					}
				} else {

					// Several matches: swap the keyword list for the scroll view and replace any
					// earlier results.
					goneView(lv_sousuo);
					showView(sousuoScrollView);
					sousuoMyPaihangView.clearAllViews(false);
					sousuoMyPaihangView.showViews(mActivity, list,
							mDownLoadEnqueue, px50, px50);
				}

				list.clear();
				goneProgressDialog();

				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// A gone keyword list means results are showing, so Back returns to the keywords instead
		// of leaving.
		if (lv_sousuo.getVisibility() == View.GONE) {
			doLoadHostGame();
			sousuoMyPaihangView.recyleBitmaps(); // 回收bitmap
			System.gc();
			sousuoMyPaihangView.clearAllViews(false);
			// Posted to the view's message queue, so the scroll reset runs after this method
			// returns.
			sousuoScrollView.post(new Runnable() {
				@Override
				public void run() {
					sousuoScrollView.scrollTo(0, 0);
				}
			});

			goneView(sousuoScrollView);
			showView(lv_sousuo);
		} else {
			// Finishes with result code 3 when the keyword list was already showing.
			setResult(3);
			this.finish();
		}
	}

}
