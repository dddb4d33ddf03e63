/*
 * Fills a list of top games, each row showing a shortened name and an icon loaded asynchronously.
 * The adapter's own AsyncGameImageLoader is exposed by getLoader and released per icon URL by
 * recyleBitmaps. Each icon view is tagged with its URL, so a callback that arrives after the row
 * has been reused for another game is ignored.
 */
package com.zenteno.youxihezi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.util.AsyncGameImageLoader;
import com.zenteno.youxihezi.util.DefaultGameImageLoader;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.List;

public class TopAdapter extends BaseAdapter {
	private List<Game> paihangs;
	private LayoutInflater inflater;
	private int vWidth;
	private int vHeight;
	private AsyncGameImageLoader aLoader;
	private Context mContext;

	public TopAdapter(List<Game> atuiList, Context aContext, int vWidth,
			int vHeight) {
		this.paihangs = atuiList;
		this.mContext = aContext;
		this.vWidth = vWidth;
		this.vHeight = vHeight;
		this.aLoader = new AsyncGameImageLoader();
		this.inflater = LayoutInflater.from(aContext);
	}

	public AsyncGameImageLoader getLoader() {
		return aLoader;
	}

	public void recyleBitmaps() {
		String imageUrl;
		for (Game game : paihangs) {
			imageUrl = game.getIconUrl();
			aLoader.recyleMemory(imageUrl);
		}
	}

	public int getCount() {
		return paihangs.size();
	}

	/**
	 * Returns Game, a covariant override of BaseAdapter's Object return, so callers need no cast.
	 */
	public Game getItem(int position) {
		return paihangs.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = inflater.inflate(R.layout.top_item, null);
			mHolder.image = (ImageView) convertView.findViewById(R.id.image);
			mHolder.text = (TextView) convertView.findViewById(R.id.text);

			mHolder.image
					.setImageBitmap(DefaultGameImageLoader.loadDrawable(
							mContext, R.drawable.lodin_default, vWidth, vHeight));
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		final Game game = paihangs.get(position);
		String gname = game.getName();
		// Names longer than four characters are cut to their first four plus '..', so 'ABCDEF'
		// shows as 'ABCD..'. A name of four characters or fewer is kept whole.
		if (gname.length() > 4) {
			gname = gname.substring(0, 4) + "..";
		}
		mHolder.text.setText(gname);
		// The gift tip icon appears to the right of the name when FileUtil.isDated returns false
		// for the gift date. Otherwise any icon left from a recycled row is cleared.
		if (!FileUtil.isDated(game.getLiBaoDate())) {
			mHolder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.game_detail_package_tip, 0);
		} else {
			mHolder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		String imageUrl = game.getIconUrl();
		mHolder.image.setTag(imageUrl);

		// Uses the same naming as the ranking list: id 7 with version '2.0' and pinyin 'xyz' gives
		// 'small_7_2_0_xyz'.
		String name = "small_" + game.getID() + "_"
				+ game.getVersion().replaceAll("\\.", "_") + "_"
				+ game.getNamePinYin();

		final Holder holder = mHolder;
		Bitmap bitmap = aLoader.loadDrawable(mContext, imageUrl,
				new AsyncGameImageLoader.GameImageCallback() {
					public void imageLoaded(String aUrl, Bitmap imageDrawable) {
						String tag = (String) holder.image.getTag();
						if (tag != null && imageDrawable != null
								&& tag.equals(aUrl)) {
							holder.image.setImageBitmap(imageDrawable);
						}
					}

				}, name, vWidth, vHeight);

		// A bitmap returned at once is shown now. Otherwise the callback sets it later if the tag
		// still matches.
		if (bitmap != null) {
			mHolder.image.setImageBitmap(bitmap);
		}
		return convertView;
	}

	static class Holder {
		private ImageView image;
		private TextView text;
	}

}
