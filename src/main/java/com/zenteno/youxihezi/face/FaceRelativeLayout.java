/*
 * Emoji picker panel: a seven-column GridView of the codes from FaceManager, hidden until
 * toggleFaceView is called. Tapping a cell inserts that code, already rendered as an image span,
 * at the cursor of the EditText passed to setEditTextComponent. The face list is read once at
 * construction, and both the grid adapter and the click handler index that same list, so positions
 * line up.
 */
package com.zenteno.youxihezi.face;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * 表情选择面板，点击表情插入到输入框
 */
public class FaceRelativeLayout extends RelativeLayout {
	private Context mContext;
	private EditText mEditText;
	private GridView mGridView;
	private List<String> mFaceList;

	/**
	 * Only the two-argument constructor is defined, so the panel is created from layout XML.
	 */
	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		mFaceList = FaceManager.getInstance().getFaceList(mContext);
		final int padding = dip2px(8);
		mGridView = new GridView(mContext);
		mGridView.setNumColumns(7);
		mGridView.setVerticalSpacing(padding);
		mGridView.setHorizontalSpacing(padding);
		mGridView.setPadding(padding, padding, padding, padding);
		mGridView.setAdapter(new FaceAdapter());
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				insertFace(mFaceList.get(position));
			}
		});
		addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The panel starts hidden; toggleFaceView shows it.
		setVisibility(View.GONE);
	}

	public void setEditTextComponent(EditText editText) {
		mEditText = editText;
	}

	/**
	 * 显示/隐藏表情面板
	 */
	public void toggleFaceView() {
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
	}

	private void insertFace(String code) {
		// Does nothing until setEditTextComponent has supplied a field.
		if (mEditText == null) {
			return;
		}
		// getSelectionStart returns -1 when the field has no selection, so it is clamped to 0 and
		// the face goes in at the start.
		int start = Math.max(mEditText.getSelectionStart(), 0);
		// The inserted text is the code string itself carrying an image span, so the field's plain
		// text still holds the bracketed code.
		mEditText.getText().insert(start, FaceManager.getInstance().getExpressionString(mContext, code));
	}

	private int dip2px(int dip) {
		// Adding 0.5 rounds to the nearest pixel: 32dp at density 1.33 is 42.56, which becomes 43
		// rather than 42.
		return (int) (dip * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	private class FaceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mFaceList.size();
		}

		@Override
		public Object getItem(int position) {
			return mFaceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Any convertView here was made by this method, so it is reused as an ImageView and
			// only its image changes.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(mContext);
				int size = dip2px(32);
				imageView.setLayoutParams(new GridView.LayoutParams(size, size));
			}
			imageView.setImageResource(FaceManager.getInstance().getFaceResId(mContext, mFaceList.get(position)));
			return imageView;
		}
	}
}
