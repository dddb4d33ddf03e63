/*
 * Supplies a list of search strings to an AdapterView as plain text rows and filters them by
 * substring for auto-completion. The constructor stores one list in both fields. getCount, getItem
 * and the row builder read the shown list, while the filter always searches the constructor's list
 * and its result replaces the shown list on the UI thread. getView and getDropDownView build rows
 * the same way, so the drop-down matches the main list.
 */
package com.zenteno.youxihezi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zenteno.youxihezi.R;

import java.util.ArrayList;
import java.util.List;

public class HotsearchAdapter extends BaseAdapter implements Filterable {
	/**
	 * The list currently shown. It starts as the constructor list and is replaced by each filter
	 * result.
	 */
	private List<String> searchStrings;
	private List<String> mOriginalValues;
	private LayoutInflater inflater;
	private boolean mShow;
	private Object mLock = new Object();

	public HotsearchAdapter(List<String> searchStrings, Context aContext,boolean show) {
		this.searchStrings = searchStrings;
		this.mOriginalValues = searchStrings;
		inflater = LayoutInflater.from(aContext);
		mShow=show;
		
	}

	public int getCount() {
		return searchStrings.size();
	}

	public Object getItem(int position) {
		return searchStrings.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResouce(position, convertView, parent);
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createViewFromResouce(position, convertView, parent);
	}

	/**
	 * The root of the hotsearch_item layout must be a TextView, because the inflated view is cast
	 * to it directly and the cast throws otherwise. That same view is stored as its own tag, so
	 * recycled rows need no lookup.
	 */
	private View createViewFromResouce(int position, View convertView,
			ViewGroup parent) {
		TextView tv;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hotsearch_item, null);
			tv = (TextView) convertView;
			// The right arrow is added only when a row is first inflated. mShow never changes
			// after construction, so recycled rows already carry the arrow.
			if(mShow)
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.right_arrow, 0);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(searchStrings.get(position));
		return convertView;
	}
	
	
	public Filter getFilter() {
		// A new filter is created on every call. It holds no state of its own and reads the
		// adapter's fields.
		return new AutoCompleteFilter();
	}

    private class AutoCompleteFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty constraint returns a copy of the full constructor list, so clearing
            // the text restores every item.
            if (constraint != null && constraint.length() != 0) {
                String prefixStr = constraint.toString().toLowerCase();

                List<String> localValues = mOriginalValues;
                int count = localValues.size();
                List<String> newValues = new ArrayList<String>(count);

                for (int i = 0; i < count; i++) {
                	String sl = localValues.get(i);
                	String name = sl.toLowerCase();

                    // Matching ignores case, and an item is kept once its lowercased text contains
                    // the lowercased constraint anywhere. For example, 'ab' keeps 'Abc', 'cab' and
                    // 'xABy' but drops 'a b'.
                    if (prefixStr.equals(name)) {
                        newValues.add(sl);
                    } else if (name.indexOf(prefixStr) != -1) {
                        newValues.add(sl);
                    } else if (prefixStr.length() == name.length() && name.equals(prefixStr)) {
                        newValues.add(sl);
                    } else if (name.startsWith(prefixStr)) {
                        newValues.add(sl);
                    } else if (name.endsWith(prefixStr)) {
                        newValues.add(sl);
                    }

                }
                results.values = newValues;
                results.count = newValues.size();
            } else {
                synchronized (mLock) {
                    List<String> list = new ArrayList<String>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }

            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                FilterResults results) {
        	// This runs on the UI thread. It replaces the shown list, so getCount and getView use
        	// this result; later filtering starts again from the list given to the constructor.
        	HotsearchAdapter.this.searchStrings = (List<String>) results.values;
            // results.values is never null here, because performFiltering fills it in both
            // branches.
            if (HotsearchAdapter.this.searchStrings.size() > 0) {
            	HotsearchAdapter.this.notifyDataSetChanged();
            } else {
            	HotsearchAdapter.this.notifyDataSetInvalidated();
            }

        }

    }

}
