/*
 * Builds a vertical list of game rows, each inflated from mypaihang_item, either from plain games
 * (showViews) or from Enshrine entries that carry a cancel button (showEnshrineViews), plus a
 * footer inflated from autoload_progress that addFooterView and removeFooterView attach and
 * detach. showViews appends rows and then records the games in allGames in the same order, and
 * refreshViewById depends on that order to pair rows with games. Because addView appends at the
 * end, rows added while the footer is attached appear after it. clearAllViews resets the rows,
 * allGames and the footer flag together.
 */
package com.zenteno.youxihezi.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.download.DownLoadHelper;
import com.zenteno.youxihezi.activities.download.db.EnqueueManager;
import com.zenteno.youxihezi.activities.user.enshrine.EnshrineActivity;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.model.json.Enshrine;
import com.zenteno.youxihezi.util.ActivityUtils;
import com.zenteno.youxihezi.util.AsyncGameImageLoader;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.DefaultGameImageLoader;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.net.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class MyPaihangView extends LinearLayout {
	private Context mContext; 
	private LayoutInflater inflater;
	private OnEnshrineItemClickLinstener mOnEnshrineItemClickListener;
	private OnItemClickLinstener onClickLinstener;
	/**
	 * Created in init and handed out by getaLoader; within this class only recyleBitmaps uses it,
	 * passing each stored game's icon url.
	 */
	private AsyncGameImageLoader aLoader;
	/**
	 * Games shown by showViews, in row order; showEnshrineViews never adds to it, so its entries
	 * are not reached by recyleBitmaps or refreshViewById.
	 */
	private List<Game> allGames;
	/**
	 * Tracks whether footerView is currently a child, so addFooterView never adds it twice
	 * (Android throws when a view that already has a parent is added again) and removeFooterView
	 * does nothing when it is detached.
	 */
	private boolean isAdd = false;
	private View footerView;
	
	public MyPaihangView(Context context) {
		super(context);
		init(context);  
	}

	public MyPaihangView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public AsyncGameImageLoader getaLoader() {
		return aLoader;
	}
	
	public void removeFooterView() {
		if (isAdd) {
			this.removeView(footerView);
			isAdd = false;
		}
	}
	
	public void addFooterView() {
		if (!isAdd) {
			this.addView(footerView);
			isAdd = true;
		}
	}
	
	private void init(Context context) {
		mContext = context;
		this.setOrientation(LinearLayout.VERTICAL);
		inflater = LayoutInflater.from(context); 
		
		// Inflated without a parent and attached right away by addFooterView, so a new instance
		// starts with the footer as its only child.
		footerView = inflater.inflate(R.layout.autoload_progress, null);
		addFooterView();
		
		aLoader = new AsyncGameImageLoader();
		allGames = new ArrayList<Game>();
	}
	
	public List<Game> getAllGames() {
		return allGames;
	}
	
	/**
	 * With wantAdd false the view is left with no children at all, and a later addFooterView call
	 * is needed to show the footer again.
	 */
	public void clearAllViews(boolean wantAdd) {
		allGames.clear();
		this.removeAllViews();
		// The flag must be reset, because after removeAllViews it would still say attached and
		// addFooterView would skip the add.
		isAdd = false;
		if (wantAdd) {
			addFooterView();
		}
	}
	
	public void recyleBitmaps() {
		for (Game game : allGames) {
			String imageUrl = game.getIconUrl();
			aLoader.recyleMemory(imageUrl);
		}
	}
	
	/**
	 * Walks the children in order, skips any child without an iv_paihang_download button, and
	 * pairs the nth child that has one with allGames[n], refreshing that button from the game's
	 * status. With children footer, rowA, rowB and allGames A, B, a footer lacking the button is
	 * skipped, rowA gets A and rowB gets B. Every paired row is refreshed, and the walk stops once
	 * the games run out.
	 */
	public void refreshViewById(int id, EnqueueManager em, boolean isAble){
		int len = allGames.size();
		int gameIndex = 0;
		for (int i = 0; i < this.getChildCount() && gameIndex < len; i++) {
			View view = this.getChildAt(i);
			if (view != null) {
				Button button = (Button) view.findViewById(R.id.iv_paihang_download);
				if (button == null){
					continue;
				}
				Game game = allGames.get(gameIndex++);
				
				Globals.setDownloadButtonStatus(mContext, game.getStatus(), em, game.getProductID(), game.getSourceDownLoadUrl(), button);
			}
		}
	}
	
	/**
	 * Returns 0 until the footer has been through a measure pass, since getMeasuredHeight only
	 * holds a value after measuring.
	 */
	public int getFooterViewHeight() {
		return footerView.getMeasuredHeight();
	}
	
	/** 
	* 监听器回调接口定义 
	*/ 
	public interface OnItemClickLinstener {
		public void setOnItemClick(Game game);
	}
	public interface OnEnshrineItemClickLinstener {
		public void setOnItemClick(Enshrine enshrine, Game game);
	}
	
	/** 
	* 注册监听器 
	*/ 
	public void setOnItemClick(OnItemClickLinstener onItemClickLinstener) {
		this.onClickLinstener = onItemClickLinstener;
	}
	/** 
	* 注册监听器 
	*/ 
	public void setOnItemClick(OnEnshrineItemClickLinstener onItemClickLinstener) {
		this.mOnEnshrineItemClickListener = onItemClickLinstener;
	}
	
	/**
	 * Appends one row per game after the existing children and only then adds the whole list to
	 * allGames, keeping list order equal to row order. Width and height size both the placeholder
	 * and the loaded icon.
	 */
	public void showViews(BaseActivity activity, final List<Game> list, final EnqueueManager em, final int width, final int height) {
		for (final Game game : list) {
			View convertView = inflater.inflate(R.layout.mypaihang_item, null);
			ImageView iv_paihang_pic = (ImageView) convertView.findViewById(R.id.iv_paihang_pic);
			TextView tv_paihang_filesize = (TextView) convertView.findViewById(R.id.tv_paihang_filesize);
			TextView tv_paihang_name = (TextView) convertView.findViewById(R.id.tv_paihang_name);
			final Button button = (Button) convertView.findViewById(R.id.iv_paihang_download);
			ImageView iv_paihang_star = (ImageView) convertView.findViewById(R.id.iv_paihang_star);
			
			// The default bitmap is shown first so the row has an image until activity.loadImage
			// delivers the icon.
			iv_paihang_pic.setImageBitmap(DefaultGameImageLoader.loadDrawable(mContext, R.drawable.lodin_default, width, height));
			
			String imageUrl = game.getIconUrl();
			activity.loadImage(imageUrl, iv_paihang_pic, width, height, null);
			
			int star = game.getStar();
			// The star drawable is looked up by name, so a star value of 4 resolves the resource
			// named s4.
			iv_paihang_star.setImageResource(Globals.createDrawableByIdentifier(mContext, "s" + star));
			

			final String pid = game.getProductID();
			tv_paihang_filesize.setTag(pid);
			tv_paihang_name.setTag(pid);
			if (tv_paihang_filesize.getTag().equals(pid))
				tv_paihang_filesize.setText(game.getFileSize());
			if (tv_paihang_name.getTag().equals(pid)){
				tv_paihang_name.setText(game.getName());
				// The package-tip drawable is put to the right of the name only when
				// FileUtil.isDated returns false for the game's LiBao date.
				if (!FileUtil.isDated(game.getLiBaoDate())){
					tv_paihang_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.game_detail_package_tip, 0);
				}
			}
			Globals.setDownloadButtonStatus(mContext, game.getGameStatus(), em, pid, game.getSourceDownLoadUrl(), button);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads a tag the button must already carry when clicked; nothing in this
					// class sets it.
					String tag = v.getTag().toString();
					// tag "1": the game is installed, so launch it
					if ("1".equals(tag)) {
						Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(game.getProductID());
						if (intent != null)
							mContext.startActivity(intent);
					} else {
						DownLoadHelper.getInstance(mContext).startDownload(game);	
						// After starting the download, em is asked again with the product id and
						// 1; if it reports downloaded, the button is shown selected and disabled
						// so it cannot start another download.
						boolean isDownLoaded = em.isDownLoaded(game.getProductID(), 1);
						v.setSelected(isDownLoaded);
						v.setEnabled(!isDownLoaded);
					}
				}
			});
			//设置每个游戏都整个条事件
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The listener field is read at click time, so one registered after showViews
					// still receives clicks from earlier rows.
					if (onClickLinstener != null){
						onClickLinstener.setOnItemClick(game);
					}
				}
			});		
			
			this.addView(convertView);
		}
		allGames.addAll(list);		
	}
	
	public void showEnshrineViews(EnshrineActivity activity, final List<Enshrine> list, final EnqueueManager em, final int width, final int height) {
		// A null or empty list produces a single tip row, with ph_tip shown and ph_game and
		// ph_line hidden, and nothing else is added.
		if (list == null || list.isEmpty()){
			final View convertView = inflater.inflate(R.layout.mypaihang_item, null);
			convertView.findViewById(R.id.ph_tip).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.ph_game).setVisibility(View.GONE);
			convertView.findViewById(R.id.ph_line).setVisibility(View.GONE);
			this.addView(convertView);
			return;
		}
		for (final Enshrine en : list) {
			final View convertView = inflater.inflate(R.layout.mypaihang_item, null);
			ImageView iv_paihang_pic = (ImageView) convertView.findViewById(R.id.iv_paihang_pic);
			TextView tv_paihang_filesize = (TextView) convertView.findViewById(R.id.tv_paihang_filesize);
			TextView tv_paihang_name = (TextView) convertView.findViewById(R.id.tv_paihang_name);
			
			ImageView iv_paihang_star = (ImageView) convertView.findViewById(R.id.iv_paihang_star);
			
			iv_paihang_pic.setImageBitmap(DefaultGameImageLoader.loadDrawable(mContext, R.drawable.lodin_default, width, height));
			
			// Entry rows hide the download button and show btn_paihang_enshrine in its place.
			convertView.findViewById(R.id.iv_paihang_download).setVisibility(View.GONE);
			final Button btn = (Button) convertView.findViewById(R.id.btn_paihang_enshrine);
			btn.setVisibility(View.VISIBLE);
			
			
			final Game game = en.getGame();
			String imageUrl = game.getIconUrl();
			activity.loadImage(imageUrl, iv_paihang_pic, width, height, null);
			
			int star = game.getStar();
			iv_paihang_star.setImageResource(Globals.createDrawableByIdentifier(mContext, "s" + star));
			

			final String pid = game.getProductID();
			tv_paihang_filesize.setTag(pid);
			tv_paihang_name.setTag(pid);
			if (tv_paihang_filesize.getTag().equals(pid))
				tv_paihang_filesize.setText(game.getFileSize());
			if (tv_paihang_name.getTag().equals(pid)){
				tv_paihang_name.setText(game.getName());
				if (!FileUtil.isDated(game.getLiBaoDate())){
					tv_paihang_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.game_detail_package_tip, 0);
				}
			}

			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					LoginInfo info = DataUtils.getLoginUser(mContext);
					// The entry id is sent as a string, and the cast requires this view's context
					// to be a BaseActivity or it throws ClassCastException.
					ActivityUtils.cancelEnshrine((BaseActivity) mContext, "" + en.getID(), info.getUserid(), info.getId(), new RequestListener() {
						@Override
						public void onSuccess(Object result) {
							// Only on success is the captured row removed and the entry flagged
							// deleted; a failure leaves both unchanged.
							removeView(convertView);
							en.setDelete(true);
						}

						@Override
						public void onFailure(String errorMsg) {

						}
					});

				}
			});
			//设置每个游戏都整个条事件
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Unlike the plain game listener, this one receives the entry together with
					// its game.
					if (mOnEnshrineItemClickListener != null){
						mOnEnshrineItemClickListener.setOnItemClick(en, game);
					}
				}
			});		
			
			this.addView(convertView);
		}
	}
	
}
