/*
 * Adapts a list of Wenzhang items for a list view. Each row is one text line: a category label
 * from getFrom followed by the item name. Rows are reused through a Holder kept in the view's tag.
 */
package com.zenteno.youxihezi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.Wenzhang;

import java.util.List;

public class XgwzAdapter extends BaseAdapter {

	private List<Wenzhang> wenzhangs;

	private LayoutInflater inflater;

	/**
	 * Stores the list reference itself, so getCount and getView read its current contents on each
	 * call.
	 */
	public XgwzAdapter(List<Wenzhang> aHeadgifs, Context mContext) {
		wenzhangs = aHeadgifs;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return wenzhangs.size();
	}

	@Override
	public Object getItem(int arg0) {
		return wenzhangs.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	static class Holder {
		private TextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder mHolder;
		// The TextView is found only when a row is first inflated; a recycled row brings its
		// Holder back through its tag.
		if (convertView == null) {
			mHolder = new Holder();

			convertView = inflater.inflate(R.layout.xgwz_item, null);

			mHolder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		Wenzhang game = wenzhangs.get(position);
		mHolder.text.setText(getFrom(game.getCategoryID()) + game.getName());
		return convertView;
	}

	/**
	 * Category IDs 1 to 4 map to a bracketed label with trailing spaces; any other ID gives an
	 * empty prefix, so only the name is shown.
	 */
	private String getFrom(int categoryId) {
		String result = "";
		switch (categoryId) {
		case 1:
			result = "[评测]  ";
			break;
		case 2:
			result = "[新闻]  ";
			break;
		case 3:
			result = "[攻略]  ";
			break;
		case 4:
			result = "[活动]  ";
			break;
		default:
			break;
		}
		return result;
	}
}
