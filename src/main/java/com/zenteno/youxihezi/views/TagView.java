/*
 * A flow layout for text tags. addTag splits its input into phrases and adds one TextView per
 * phrase. onMeasure and onLayout walk the children with the same wrapping rule, so the measured
 * size and the placed positions agree. Children run left to right with mMargin between them, and a
 * child that would pass the available width starts a new line below the tallest child of the
 * current line. A click reports the child's index at the time it was added.
 */
package com.zenteno.youxihezi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Tags laid out left to right, wrapping to the next line. Each tag is a TextView whose tag is its
 * text.
 */
public class TagView extends ViewGroup {

	private int mMargin;
	private OnItemClickListener mOnItemClickListener;

	public TagView(Context context) {
		super(context);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 标签之间的间距(px)
	 */
	public void setMargin(int margin) {
		this.mMargin = margin;
		requestLayout();
	}

	/**
	 * 添加标签；多个短语可用 "|" 或逗号分隔，每个短语一个标签
	 */
	public void addTag(String text) {
		// Splits on '|', the ASCII comma and the full-width comma. "a|b, c" gives a, b and c after
		// trimming, and empty pieces are skipped.
		for (String phrase : text.split("[|,，]")) {
			phrase = phrase.trim();
			if (phrase.length() > 0) {
				addOneTag(phrase);
			}
		}
	}

	private void addOneTag(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTag(text);
		// Padding uses mMargin as it is now; a later setMargin changes the spacing but not the
		// padding of tags already added.
		tv.setPadding(mMargin, mMargin / 2, mMargin, mMargin / 2);
		tv.setBackgroundColor(0xFFEEEEEE);
		// The index is fixed when the tag is added.
		final int position = getChildCount();
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.OnItemClick(v, position);
				}
			}
		});
		addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnItemClick(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// An UNSPECIFIED width never wraps.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// x > 0 lets a tag wider than the line sit alone at x 0 instead of wrapping forever.
			// Example: maxWidth 300, margin 10, three 120 px tags land at 0 and 130, and the third
			// would end at 380, so it moves to the next line.
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + mMargin;
				lineHeight = 0;
			}
			x += w + mMargin;
			// Subtracting the trailing margin counts only up to the last tag's right edge.
			usedWidth = Math.max(usedWidth, x - mMargin);
			lineHeight = Math.max(lineHeight, h);
		}
		int width = resolveSize(Math.max(usedWidth + getPaddingLeft() + getPaddingRight(),
				getSuggestedMinimumWidth()), widthMeasureSpec);
		int height = resolveSize(Math.max(y + lineHeight + getPaddingTop() + getPaddingBottom(),
				getSuggestedMinimumHeight()), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + mMargin;
				lineHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w,
					getPaddingTop() + y + h);
			x += w + mMargin;
			lineHeight = Math.max(lineHeight, h);
		}
	}

	public interface OnItemClickListener {
		public void OnItemClick(View v, int position);
	}
}
