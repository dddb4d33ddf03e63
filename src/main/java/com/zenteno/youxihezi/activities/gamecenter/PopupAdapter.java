/*
 * Adapter for the list inside a popup, with one inflated TextView per string. Tapping a row closes
 * the popup, if there is one, and passes that row's string to the activity's launcherSearch.
 */
package com.zenteno.youxihezi.activities.gamecenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenteno.youxihezi.R;

import java.util.List;

public class PopupAdapter extends BaseAdapter {
	private List<String> mList;
	private GamecenterActivity mContext;
	private PopupWindow mPopupWindow;

	public PopupAdapter(PopupWindow popupWindow, GamecenterActivity context,
			List<String> list) {
		this.mList = list;
		this.mContext = context;
		this.mPopupWindow = popupWindow;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) mContext.getLayoutInflater().inflate(
				R.layout.popup_adapter_text, null);
		tv.setText(mList.get(position));
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup may be null. In that case the tap still starts the search and just
				// skips the dismiss.
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
				// The text is read from the list at click time through the captured position, not
				// from the TextView.
				String text = getItem(position);
				mContext.launcherSearch(text);
			}
		});
		return tv;
	}
}
