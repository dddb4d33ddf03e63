/*
 * Renders each UserPackage held by UserPackageActivity as a row showing the gift name and its
 * code. The code is taken from the first entry of getUserLibaoDetails and drawn in red after the
 * colon. The copy button puts that code on the system clipboard. Tapping the row opens
 * PackageInfoActivity with the item's LiBaoID in the "package" extra.
 */
package com.zenteno.youxihezi.activities.user;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.pkg.PackageInfoActivity;
import com.zenteno.youxihezi.model.json.UserPackage;
import com.zenteno.youxihezi.util.Globals;

import java.util.List;

public class UserPackageAdapter extends BaseAdapter {
	private List<UserPackage> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The android.content clipboard service, fetched once from the context in the constructor.
	 */
	private ClipboardManager mClipBoardManager;

	/**
	 * Keeps a reference to the caller's list rather than a copy, so changes made by the activity
	 * show up after notifyDataSetChanged.
	 */
	public UserPackageAdapter(Context context, List<UserPackage> list) {
		super();
		this.mContext = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(mContext);
		mClipBoardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public UserPackage getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and the position is stored as the view's tag.
		View view = mInflater.inflate(R.layout.adapter_user_package, null);
		view.setTag(Integer.valueOf(position));
		TextView name = (TextView) view.findViewById(R.id.user_package_name);
		TextView code = (TextView) view.findViewById(R.id.user_package_code);
		UserPackage up = mList.get(position);
		name.setText(up.getCurrentLiBao().getName());
		// Only element 0 of getUserLibaoDetails is read, so each package needs at least one detail
		// entry.
		final String pcode = up.getCurrentLiBao().getUserLibaoDetails().get(0).getCode();
		String text = "礼包码：" + pcode;
		// Only the code after the full-width colon is coloured. For the code "ABC", the text is
		// "礼包码：ABC", the colon is at index 3, and red covers characters 4 to 7.
		code.setText(Globals.createSpannableText(text, text.indexOf("：") + 1, text.length(), Color.RED));
		view.findViewById(R.id.user_package_copy).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toast requires mContext to be a BaseActivity, because the context is cast
				// before showToast is called.
				mClipBoardManager.setText(pcode);
				((BaseActivity) mContext).showToast("复制成功");
			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Looks up the item again at click time using the position captured when the row
				// was built.
				UserPackage up = getItem(position);
				Intent intent = new Intent(mContext, PackageInfoActivity.class);
				intent.putExtra("package", up.getLiBaoID());
				mContext.startActivity(intent);
			}
		});
		return view;
	}
}
