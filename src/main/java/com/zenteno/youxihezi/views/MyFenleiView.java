/*
 * Vertical layout that shows game categories as rows of two cells, each with a name and an image
 * loaded at the requested size, plus a progress footer. The footer is added at construction and
 * tracked by isAdd, so addFooterView and removeFooterView can be called repeatedly without
 * duplicating or removing it twice. Tapping a cell passes its GameCategory to the listener set
 * through setOnItemClick.
 */
package com.zenteno.youxihezi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.GameCategory;
import com.zenteno.youxihezi.util.DefaultGameImageLoader;

import java.util.List;

public class MyFenleiView extends LinearLayout {

	private Context mContext;
	/**
	 * Tracks whether footerView is currently a child.
	 */
	private boolean isAdd = false;
	private LayoutInflater inflater;
	private View footerView;

	public MyFenleiView(Context context) {
		super(context);
		init(context);
	}

	public MyFenleiView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setOrientation(VERTICAL);
		inflater = LayoutInflater.from(context);
		footerView = inflater.inflate(R.layout.autoload_progress, null);
		addFooterView();
	}

	public void removeFooterView() {
		if (isAdd) {
			removeView(footerView);
			isAdd = false;
		}
	}

	public void addFooterView() {
		if (!isAdd) {
			addView(footerView);
			isAdd = true;
		}
	}

	private OnItemClickLinstener onClickLinstener;

	public void setOnItemClick(OnItemClickLinstener onItemClickLinstener) {
		this.onClickLinstener = onItemClickLinstener;
	}

	public interface OnItemClickLinstener {
		public void setOnItemClick(GameCategory game);
	}

	/**
	 * Cells are filled two at a time from the shared counter id, so row r, column j holds item
	 * 2r+j. With an odd count, one blank cell pads the last row; e.g. 5 items give rows [0,1],
	 * [2,3] and [4, blank].
	 */
	public void showViews(List<GameCategory> arr, int numColumn, int imageSizeW,
			int imageSizeH) {
		boolean hasAdd = false;
		int allcount = arr.size();
		int id = 0;
		for (int i = 0; i < allcount; i++) {
			LinearLayout outLayout = new LinearLayout(mContext);
			outLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < 2; j++) {

				if (id < allcount) {
					final GameCategory fenlei = arr.get(id);
					View convertView = inflater.inflate(R.layout.bottom_item,
							null);
					ImageView image = (ImageView) convertView
							.findViewById(R.id.image);
					final TextView text = (TextView) convertView
							.findViewById(R.id.text);
					final ImageView bt_right = (ImageView) convertView
							.findViewById(R.id.bt_right);

					// The bt_right image is hidden in left-column cells and shown only in
					// right-column ones.
					if (j % 2 == 0) {
						bt_right.setVisibility(View.GONE);
					}
					text.setText(fenlei.getName());
					image.setImageBitmap(DefaultGameImageLoader.loadDrawable(
							mContext, fenlei.getDrawableId(), imageSizeW,
							imageSizeH));

					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onClickLinstener != null) {
								onClickLinstener.setOnItemClick(fenlei);

							}
						}
					});

					// Zero width with weight 1 gives both cells of a row equal width.
					LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(
							0, LayoutParams.WRAP_CONTENT, 1);
					convertView.setLayoutParams(blp);
					outLayout.addView(convertView);
					id++;
				}
			}
			// Runs once, only for an odd count and only after the last item is placed, so the
			// blank cell keeps that item at half width.
			if (!hasAdd && allcount % 2 == 1 && id == allcount) {
				View convertView = inflater.inflate(R.layout.bottom_item, null);
				ImageView bt_right = (ImageView) convertView
						.findViewById(R.id.bt_right);
				bt_right.setVisibility(View.GONE);
				hasAdd = true;
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 1);
				convertView.setLayoutParams(layoutParams);
				outLayout.addView(convertView);
			}

			// Appended after the existing children, so a footer that is still attached stays above
			// these rows.
			addView(outLayout);
		}
	}
}
