/*
 * Dialog that offers recommended games six at a time in a grid with checkboxes, all checked by
 * default. The constructor fetches the list on a GetThread, and the dialog shows itself only when
 * the handler gets message 132 with the games. All games are kept in mGameList. mList holds the
 * visible page and is the same list object the GridAdapter draws from, so nextPage refills it and
 * then notifies the adapter. Download starts every checked game on the visible page and closes the
 * dialog, while skip stores a preference flag and closes.
 */
package com.zenteno.youxihezi.activities.gamecenter;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.download.DownLoadHelper;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.net.GetThread;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.Globals;

import java.util.ArrayList;
import java.util.List;

public class RecommendDialog extends Dialog implements View.OnClickListener {

	/**
	 * Games per page, used in every sublist bound.
	 */
	private static final int PAGE_SIZE = 6;
	/**
	 * Index of the page after the one shown. Both paging paths increment it inside the subList end
	 * expression.
	 */
	private int mCurrentPage = 0;
	/**
	 * Number of full pages, by integer division. 14 games give 2, and 5 games give 0.
	 */
	private int mTotalPage;
	private GamecenterActivity mActivity;
	private GridView mGridView;
	private GridAdapter mAdapter;
	private List<Game> mList;
	private AppPeizhiMyPref mPref;
	private List<Game> mGameList;

	public RecommendDialog(GamecenterActivity context, AppPeizhiMyPref pref) {
		super(context, R.style.mydialog);
		this.mActivity = context;
		this.mPref = pref;
		// The content view must be set before setupView looks up its children. initData then needs
		// the mGridView that setupView assigns.
		setContentView(R.layout.dialog_recommend_layout);
		setupView();
		initData();
	}

	/**
	 * Gets the result of the request started in initData. Message 132 carries the List of games.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 132:
				List<Game> newGames = (List<Game>) msg.obj;
				mGameList.addAll(newGames);
				mTotalPage = mGameList.size() / PAGE_SIZE;
				// With fewer than PAGE_SIZE games the page holds all of them. The ++ in the end index
				// advances mCurrentPage: page 0 takes items 0 to 5 and leaves mCurrentPage at 1.
				List<Game> pageGames = mGameList.subList(mCurrentPage * PAGE_SIZE,
						Math.min(++mCurrentPage * PAGE_SIZE, mGameList.size()));
				// Each game on the first page starts checked, so Download takes all of them unless
				// the user unticks some.
				for (int i = 0; i < pageGames.size(); i++) {
					pageGames.get(i).setChecked(true);
				}
				mList.addAll(pageGames);
				mAdapter.notifyDataSetChanged();
				// The dialog appears only after the data arrives. If no message 132 comes, it is
				// never shown.
				show();
				break;
			default:
				break;
			}
		}

	};

	private void setupView() {
		findViewById(R.id.recommend_next).setOnClickListener(this);
		findViewById(R.id.recommend_skip).setOnClickListener(this);
		findViewById(R.id.recommend_download).setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.grid_game);
		// A swipe either way moves to the next page. Neither direction goes back a page.
		mGridView.setOnTouchListener(new SwipeTouchListener(mActivity) {

			@Override
			public void onSwipeRight() {
				nextPage();
			}

			@Override
			public void onSwipeLeft() {
				nextPage();
			}
		});
		// mList holds only the current page, so the grid position indexes straight into the
		// visible games.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mActivity.startActivityForGameDetail(mList.get(position).getID());
			}
		});
	}

	private void initData() {
		mList = new ArrayList<Game>();
		mGameList = new ArrayList<Game>();
		mAdapter = new GridAdapter(mList);
		mGridView.setAdapter(mAdapter);
		// The request id 132 matches the case in mHandler, which does the first fill of the grid.
		new GetThread(mActivity, 132,
				"http://api.example/YouXi.ashx?action=getapphubbytype&typestr=fristcommendgame", mHandler).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recommend_next:
			nextPage();
			break;
		case R.id.recommend_skip:
			// 记录已跳过
			mPref.putBooleanTrue("dialog_show");
			// 关闭
			dismiss();
			break;
		case R.id.recommend_download:
			// getDownloadList builds a new list on every call and covers only the visible page.
			// The loop starts DownLoadHelper for each checked game, then closes.
			if (!mAdapter.getDownloadList().isEmpty()) {
				int size = mAdapter.getDownloadList().size();
				for (int i = 0; i < size; i++) {
					Game game = mAdapter.getDownloadList().get(i);
					DownLoadHelper.getInstance(mActivity).startDownload(game);
				}
				dismiss();
			} else {
				mActivity.showToast("还没选中游戏呐？");
			}
			break;

		default:
			break;
		}
	}

	private void nextPage() {
		// With 14 games (mTotalPage 2), the first load leaves mCurrentPage at 1. Next shows items
		// 6 to 11 and sets it to 2. The next call takes the else branch and goes back to items 0
		// to 5. With fewer than 6 games, mTotalPage is 0, so every call lands in the else branch.
		if (mCurrentPage < mTotalPage) {
			mList.clear();
			mList.addAll(mGameList.subList(mCurrentPage * PAGE_SIZE, ++mCurrentPage * PAGE_SIZE));
			for (int i = 0; i < mList.size(); i++) {
				Game game = mList.get(i);
				game.setChecked(true);
			}
		} else {
			// 回到第一页
			mCurrentPage = 0;
			// The reset page is capped at the list size, so a list shorter than PAGE_SIZE still
			// fills the grid with what it has.
			mList.clear();
			mList.addAll(mGameList.subList(mCurrentPage * PAGE_SIZE,
					Math.min(++mCurrentPage * PAGE_SIZE, mGameList.size())));
			for (int i = 0; i < mList.size(); i++) {
				Game game = mList.get(i);
				game.setChecked(true);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Grid adapter over the dialog's visible page. Rows are recycled through GridHolder, and the
	 * checkbox writes straight back to each Game's checked flag.
	 */
	class GridAdapter extends BaseAdapter {

		/**
		 * Same list object as the dialog's mList, so clearing and refilling it there changes what
		 * this adapter draws.
		 */
		private List<Game> mList;
		private int px60;

		private GridAdapter(List<Game> list) {
			this.mList = list;
			px60 = Constant.dip2px(mActivity, 60);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			GridHolder holder;

			if (convertView == null) {
				holder = new GridHolder();
				convertView = mActivity.getLayoutInflater().inflate(R.layout.grid_item, null);

				holder.mIconImageView = (ImageView) convertView
						.findViewById(R.id.grid_item_icon);
				holder.mNameTextView = (TextView) convertView
						.findViewById(R.id. grid_item_name);
				holder.mInfoTextView = (TextView) convertView
						.findViewById(R.id. grid_item_info);
				holder.mStarImageView = (ImageView) convertView
						.findViewById(R.id. grid_item_star);
				holder.mChecBox = (CheckBox) convertView.findViewById(R.id.grid_item_select);
				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}

			final Game game = mList.get(position);

			// 地址
			String imageUrl = game.getIconUrl();
			// The cache name turns dots in the version into underscores. ID 12, version "1.2.3"
			// and pinyin "abc" give "small_12_1_2_3_abc".
			holder.mIconImageView.setTag(imageUrl);
			// 本地图片名称：small_ + id + 版本号（点换成下划线）+ 标题汉语拼音
			String name = "small_" + game.getID() + "_"
					+ game.getVersion().replaceAll("\\.", "_") + "_"
					+ game.getNamePinYin();
			// 小图
			mActivity.downloadImage(holder.mIconImageView, name, imageUrl, px60, px60);
			// 星星
			int star = game.getStar();
			holder.mStarImageView.setImageResource(Globals
					.createDrawableByIdentifier(mActivity, "s" + star));
			// 游戏名称
			holder.mNameTextView.setText(game.getName());
			// 信息
			String textStr = game.getFileSize()
					+ " | " + mActivity.getGameCategoryText(game.getCategoryID());
			// With single spaces, for "8M | RPG" the bar is at 3, so the span starts at 5, on the
			// "R".
			int start = textStr.lastIndexOf("|") + 2;
			int color = mActivity.getResources().getColor(R.color.game_center_categroy);
			holder.mInfoTextView.setText(Globals.createSpannableText(
					textStr, start, textStr.length(), color));
			
			// 选中状态
			holder.mChecBox.setChecked(game.isChecked());
			// A click listener, unlike a checked-change listener, does not fire on the setChecked
			// call above, so binding never changes the game's flag.
			holder.mChecBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 勾选状态跟随复选框
					game.setChecked(((CheckBox) v).isChecked());
				}
			});
			return convertView;
		}
		
		/**
		 * Collects, in display order, the games on the visible page whose checked flag is set. An
		 * empty result makes the dialog show a toast instead of downloading.
		 */
		public List<Game> getDownloadList() {
			List<Game> selectGame = new ArrayList<Game>();
			int size = this.mList.size();
			for (int i = 0; i < size; i++) {
				Game game = this.mList.get(i);
				if (game.isChecked()) {
					selectGame.add(game);
				}
			}
			return selectGame;
		}

		class GridHolder {
			// 图片
			ImageView mIconImageView;
			// 名 + 星
			TextView mNameTextView;
			ImageView mStarImageView;
			// 大小 + | + 游戏类型
			TextView mInfoTextView;
			// 选择
			CheckBox mChecBox;
		}

	}
}
