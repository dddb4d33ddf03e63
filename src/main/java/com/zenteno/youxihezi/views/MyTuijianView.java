/*
 * Shows games in a vertical LinearLayout either as a one-column list (numColumn 1) or as rows of
 * two items, each inflated from tuijian_item with icon, stars, size, name and a download button.
 * showViews adds the rows and then appends the list to allGames; refreshViewById uses allGames
 * positions in one-column mode and the Game tag on each item in two-column mode to find the button
 * to refresh. Any numColumn other than 1 yields two columns. clearAllViews empties the rows and
 * allGames together so the two stay aligned.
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
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.util.DefaultGameImageLoader;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;

import java.util.ArrayList;
import java.util.List;

public class MyTuijianView extends LinearLayout {
	private Context mContext; 
	private LayoutInflater inflater;
	private OnItemClickLinstener onClickLinstener;
	/**
	 * Appended by showViews after its rows, in list order; the one-column refresh uses its indexes
	 * as child indexes.
	 */
	private List<Game> allGames;
	
	public MyTuijianView(Context context) {
		super(context);
		init(context);  
	}

	public MyTuijianView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		this.setOrientation(LinearLayout.VERTICAL);
		inflater = LayoutInflater.from(context); 
		allGames = new ArrayList<Game>();
	}
	
	public List<Game> getAllGames() {
		return allGames;
	}
	
	public void clearAllViews() {
		allGames.clear();
		this.removeAllViews();
	}
	
	/**
	 * Only the first game whose id matches is refreshed. columnNum must match the mode used in
	 * showViews, since the one-column path indexes children by game position and the two-column
	 * path casts each child to LinearLayout.
	 */
	public void refreshViewById(int id, EnqueueManager em, boolean isAble, int columnNum){
		if (columnNum == 1){
			for (int pos = 0; pos < allGames.size(); pos++) {
				Game game = allGames.get(pos);
				if (game.getID() == id){
					// Child pos holds game pos only because one-column showViews adds exactly one
					// child per game and appends to allGames in the same order, so allGames[2]
					// lives in child 2.
					Button btn = (Button) getChildAt(pos).findViewById(R.id.iv_tuijian_download);
					Globals.setDownloadButtonStatus(mContext, game.getGameStatus(), em, game.getProductID(), game.getSourceDownLoadUrl(), btn);
					return;
				}
			}
			return;
		}
		
		// two columns: each child is a row holding two items; each game item carries its game as tag
		for (int i = 0; i < getChildCount(); i++) {
			LinearLayout view = (LinearLayout) getChildAt(i);
			for (int j = 0; j < view.getChildCount(); j++) {
				Object tag = view.getChildAt(j).getTag();
				// The padding item added for an odd count carries no tag, so instanceof skips it.
				if (tag instanceof Game && ((Game) tag).getID() == id){
					Game game = (Game) tag;
					Button btn = (Button) view.getChildAt(j).findViewById(R.id.iv_tuijian_download);
					Globals.setDownloadButtonStatus(mContext, game.getGameStatus(), em, game.getProductID(), game.getSourceDownLoadUrl(), btn);
					return;
				}
			}
		}
	}
	
	/** 
	* 监听器回调接口定义 
	*/ 
	public interface OnItemClickLinstener {
		public void setOnItemClick(Game game);
	}
	
	/** 
	* 注册监听器 
	*/ 
	public void setOnItemClick(OnItemClickLinstener onItemClickLinstener) {
		this.onClickLinstener = onItemClickLinstener;
	}
	
	public void showViews(BaseActivity activity, EnqueueManager em, final List<Game> list, final int numColumn, final int width, final int height) {
		LinearLayout innerLayout = null;
		int index = 0;
		int size = list.size();
		boolean isAddEnd = false; 
		// The two-column branch below uses a fixed 2 instead of numColumn.
		if (numColumn == 1){
			for (final Game game : list) {
				final View convertView = inflater.inflate(R.layout.tuijian_item, null);
				ImageView iv_tuijian_pic = (ImageView) convertView.findViewById(R.id.iv_tuijian_pic);
				TextView tv_tuijian_filesize = (TextView) convertView.findViewById(R.id.tv_tuijian_filesize);
				TextView tv_game_name = (TextView) convertView.findViewById(R.id.tv_tuijian_name);
				final Button button = (Button) convertView.findViewById(R.id.iv_tuijian_download);
				ImageView iv_tuijian_star = (ImageView) convertView.findViewById(R.id.iv_tuijian_star);
				

				iv_tuijian_pic.setImageBitmap(DefaultGameImageLoader.loadDrawable(mContext, R.drawable.lodin_default, width, height));

				String imageUrl = game.getIconUrl();
				String pidString = game.getProductID();
				iv_tuijian_pic.setTag(imageUrl);
				activity.loadImage(imageUrl, iv_tuijian_pic, width, height, null);
				int star = game.getStar();
				iv_tuijian_star.setImageResource(Globals.createDrawableByIdentifier(mContext, "s" + star));
				tv_tuijian_filesize.setText(game.getFileSize());
				if (!FileUtil.isDated(game.getLiBaoDate())){
					tv_game_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.game_detail_package_tip, 0);
				}
				tv_game_name.setText(game.getName());
				
				Globals.setDownloadButtonStatus(mContext, game.getGameStatus(), em, pidString, game.getSourceDownLoadUrl(), button);				
				

				// In one-column rows the button always starts a download; it does not check the
				// tag the way the two-column button does.
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DownLoadHelper.getInstance(mContext).startDownload(game);
						
						boolean isDownLoaded = em.isDownLoaded(game.getProductID(), 1);
						v.setSelected(isDownLoaded);
						v.setEnabled(!isDownLoaded);

					}
				});
				//设置每个游戏都整个条事件
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (onClickLinstener != null){
							onClickLinstener.setOnItemClick(game);
						}
					}
				});		
				
				// Zero height with weight 1 makes the one-column rows split the layout's height
				// equally.
				LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, 0, 1);
				convertView.setLayoutParams(params);
				
				this.addView(convertView);
			}
			
		}else{
			// Each pass builds one row of up to two items; index advances only when a game is
			// placed.
			while (index < size) {
				innerLayout = new LinearLayout(mContext);
				innerLayout.setOrientation(LinearLayout.HORIZONTAL);
				for (int j = 0; j < 2; j++) {
					if (index >= size){
						continue;
					}
					final Game game = list.get(index);
					final View convertView = inflater.inflate(R.layout.tuijian_item, null);
					// The game tag is what refreshViewById's two-column search matches on.
					convertView.setTag(game);
					
					ImageView bt_right = (ImageView) convertView.findViewById(R.id.bt_right);
					// Only the left item of each pair (j == 0) has bt_right shown.
					if (j % 2 == 0){
						bt_right.setVisibility(View.VISIBLE);
					}
					ImageView iv_tuijian_pic = (ImageView) convertView.findViewById(R.id.iv_tuijian_pic);
					TextView tv_tuijian_filesize = (TextView) convertView.findViewById(R.id.tv_tuijian_filesize);
					TextView tv_game_name = (TextView) convertView.findViewById(R.id.tv_tuijian_name);
					final Button button = (Button) convertView.findViewById(R.id.iv_tuijian_download);
					button.setVisibility(View.VISIBLE);
					
					ImageView iv_tuijian_star = (ImageView) convertView.findViewById(R.id.iv_tuijian_star);

					iv_tuijian_pic.setImageBitmap(DefaultGameImageLoader.loadDrawable(mContext, R.drawable.lodin_default, width, height));
					
					String imageUrl = game.getIconUrl();
					
					activity.loadImage(imageUrl, iv_tuijian_pic, width, height, null);
					int star = game.getStar();
					iv_tuijian_star.setImageResource(Globals.createDrawableByIdentifier(mContext, "s" + star));
					tv_tuijian_filesize.setText(game.getFileSize());
					if (!FileUtil.isDated(game.getLiBaoDate()) ){
						tv_game_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.game_detail_package_tip, 0);
					}
					tv_game_name.setText(game.getName());
					
					Globals.setDownloadButtonStatus(mContext, game.getGameStatus(), em, game.getProductID(), game.getSourceDownLoadUrl(), button);

					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tag of 1 launches the installed package by product id; any other
							// tag starts a download and then disables the button once em reports
							// it downloaded.
							String tag = v.getTag().toString();
							// tag "1": the game is installed, so launch it
							if ("1".equals(tag)) {
								Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(game.getProductID());
								if (intent != null)
									mContext.startActivity(intent);
							} else {
								DownLoadHelper.getInstance(mContext).startDownload(game);	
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
							if (onClickLinstener != null){
								onClickLinstener.setOnItemClick(game);
							}
						}
					});		
					
					LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
					convertView.setLayoutParams(params);
					
					innerLayout.addView(convertView);
					index++;
				}
				// pad the last row with an empty item when the count is odd
				if (!isAddEnd && (size % 2 == 1) && (index == size)){
					// With 5 games the rows hold 2, 2 and 1; on the last row index equals size, so
					// this blank item fills the second half and keeps the lone game at half width.
					// Its bt_right stays hidden and it has no Game tag.
					final View convertView = inflater.inflate(R.layout.tuijian_item, null);
					ImageView bt_right = (ImageView) convertView.findViewById(R.id.bt_right);
					bt_right.setVisibility(View.GONE);
					LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
					convertView.setLayoutParams(params);
					innerLayout.addView(convertView);
					isAddEnd = true;
				}
				
				this.addView(innerLayout);
			}
		}
		// Added only after all rows exist, keeping allGames order equal to the order the items
		// were laid out.
		allGames.addAll(list);
	}
}
