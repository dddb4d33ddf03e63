/*
 * Renders a ranking list of games; each row shows an icon loaded asynchronously, a star image, the
 * size, the name and a download-or-launch button. Icons come from one AsyncGameImageLoader owned
 * by the adapter, exposed by getLoader and released by recyleBitmaps. Each image view is tagged
 * with its URL, so late callbacks skip rows that have been reused. Globals.setDownloadButtonStatus
 * sets the button's state, and a click either launches the installed game or starts a download
 * through DownLoadHelper.
 */
package com.zenteno.youxihezi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.download.DownLoadHelper;
import com.zenteno.youxihezi.activities.download.db.EnqueueManager;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.util.AsyncGameImageLoader;
import com.zenteno.youxihezi.util.DefaultGameImageLoader;
import com.zenteno.youxihezi.util.Globals;

import java.util.List;

public class PaihangAdapter extends BaseAdapter {
	private List<Game> paihangs;
	private LayoutInflater inflater;
	private int vWidth;
	private int vHeight;
	private AsyncGameImageLoader aLoader;
	private Context mContext;
	private EnqueueManager mDownLoadManager;
	public boolean isBusy;

	public PaihangAdapter(List<Game> atuiList, EnqueueManager em, Context aContext, int vWidth,
			int vHeight) {
		this.paihangs = atuiList;
		this.mContext = aContext;
		this.vWidth = vWidth;
		this.vHeight = vHeight;
		this.aLoader = new AsyncGameImageLoader();
		this.inflater = LayoutInflater.from(aContext);
		mDownLoadManager = em;
	}

	/**
	 * Asks the loader to release the cached bitmap for the icon URL of every game in the list.
	 */
	public void recyleBitmaps() {
		String imageUrl;
		for (Game game : paihangs) {
			imageUrl = game.getIconUrl();
			aLoader.recyleMemory(imageUrl);
		}
	}

	public AsyncGameImageLoader getLoader() {
		return aLoader;
	}

	public int getCount() {
		return paihangs.size();
	}

	public Object getItem(int position) {
		return paihangs.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PaihangHolder mHolder = null;
		// The placeholder is decoded only when a row is inflated. A reused row keeps its previous
		// bitmap until the load below or its callback replaces it.
		if (convertView == null) {
			mHolder = new PaihangHolder();
			convertView = inflater.inflate(R.layout.paihang_item, null);
			mHolder.iv_paihang_pic = (ImageView) convertView
					.findViewById(R.id.iv_paihang_pic);
			mHolder.tv_paihang_filesize = (TextView) convertView
					.findViewById(R.id.tv_paihang_filesize);
			mHolder.tv_paihang_name = (TextView) convertView
					.findViewById(R.id.tv_paihang_name);
			mHolder.iv_paihang_download = (Button) convertView
					.findViewById(R.id.iv_paihang_download);
			mHolder.iv_paihang_star = (ImageView) convertView
					.findViewById(R.id.iv_paihang_star);

			mHolder.iv_paihang_pic
					.setImageBitmap(DefaultGameImageLoader.loadDrawable(
							mContext, R.drawable.lodin_default, vWidth, vHeight));
			convertView.setTag(mHolder);
		} else {
			mHolder = (PaihangHolder) convertView.getTag();
		}
		final Game game = paihangs.get(position);
		String imageUrl = game.getIconUrl();
		// The callback compares against this URL tag, so an icon that arrives after the row has
		// been rebound to another game is dropped.
		mHolder.iv_paihang_pic.setTag(imageUrl);

		// For id 12, version '1.2.3' and pinyin 'abc' this gives 'small_12_1_2_3_abc'. The version
		// must be non-null, or replaceAll throws.
		String name = "small_" + game.getID() + "_"
				+ game.getVersion().replaceAll("\\.", "_") + "_"
				+ game.getNamePinYin();

		final PaihangHolder holder = mHolder;
		Bitmap bitmap = aLoader.loadDrawable(mContext, imageUrl,
				new AsyncGameImageLoader.GameImageCallback() {
					public void imageLoaded(String aUrl, Bitmap imageDrawable) {
						String tag = (String) holder.iv_paihang_pic.getTag();
						if (tag != null && imageDrawable != null
								&& tag.equals(aUrl)) {
							holder.iv_paihang_pic.setImageBitmap(imageDrawable);
						}
					}
				}, name, vWidth, vHeight);

		// A non-null return means the bitmap was ready at once. Otherwise the image waits for
		// imageLoaded.
		if (bitmap != null) {
			mHolder.iv_paihang_pic.setImageBitmap(bitmap);
		}

		int star = game.getStar();
		// The star drawable is found by resource name, so a star of 4 needs a resource named 's4'.
		mHolder.iv_paihang_star.setImageResource(Globals.createDrawableByIdentifier(
                mContext, "s" + star));

		String pid = game.getProductID();
		mHolder.tv_paihang_filesize.setTag(pid);
		mHolder.tv_paihang_name.setTag(pid);

		if (mHolder.tv_paihang_filesize.getTag().equals(pid)) {
			mHolder.tv_paihang_filesize.setText(game.getFileSize());
		}

		if (mHolder.tv_paihang_name.getTag().equals(pid)) {
			mHolder.tv_paihang_name.setText(game.getName());
		}

		Globals.setDownloadButtonStatus(mContext, game.getGameStatus(), mDownLoadManager,
				game.getProductID(), game.getSourceDownLoadUrl(), mHolder.iv_paihang_download);
		mHolder.iv_paihang_download.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A button tag of '1' launches the installed game, and any other value starts a
				// download. The tag must be non-null, or toString throws.
				String isLanuch = v.getTag().toString();
				if (!TextUtils.isEmpty(isLanuch) && "1".equals(isLanuch)) {
					Intent intent = mContext.getPackageManager()
							.getLaunchIntentForPackage(game.getProductID());
					if (null != intent) {
						mContext.startActivity(intent);
					}
				} else {
                    DownLoadHelper.getInstance(mContext).startDownload(game);
                    // mContext must be a BaseActivity here, or the cast throws ClassCastException.
                    // Once the game counts as downloaded, the button is marked selected and
                    // disabled to block repeat clicks.
                    boolean downloaded = ((BaseActivity)mContext).mDownLoadEnqueue.isDownLoaded(game.getProductID(), 1);
                    v.setSelected(downloaded);
                    v.setEnabled(!downloaded);
                    
				}
			}
		});
		return convertView;
	}

	static class PaihangHolder {
		private ImageView iv_paihang_pic;
		private Button iv_paihang_download;
		private TextView tv_paihang_name, tv_paihang_filesize;
		private ImageView iv_paihang_star;

	}

}
