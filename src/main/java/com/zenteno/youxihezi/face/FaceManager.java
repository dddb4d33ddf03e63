/*
 * Maps bracketed emoji codes to drawable resources and turns them into image spans inside text.
 * One shared instance loads the codes lazily on the first call that needs them: the n-th non-blank
 * line from FaceUtils.readFaceStr is paired with the drawable named emoji_n. getFaceList feeds the
 * picker grid, getFaceResId resolves a single code, and getExpressionString replaces each known
 * code in a string with a 24dp image.
 */
package com.zenteno.youxihezi.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情管理：assets/emoji 每行一个表情代码（如 [微笑]），第 n 行对应 drawable emoji_n
 */
public class FaceManager {
	private static final String DRAWABLE_PREFIX = "emoji_";
	/**
	 * Matches a pair of brackets with at least one character between them and no bracket inside;
	 * in "hi[ab]!" it matches "[ab]".
	 */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

	private static FaceManager mInstance;

	private List<String> mFaceList;
	private Map<String, Integer> mFaceMap;

	private FaceManager() {
	}

	public static synchronized FaceManager getInstance() {
		if (mInstance == null) {
			mInstance = new FaceManager();
		}
		return mInstance;
	}

	/**
	 * A non-null map means loading is done; the method is synchronized so two threads cannot both
	 * build the lists.
	 */
	private synchronized void init(Context context) {
		if (mFaceMap != null) {
			return;
		}
		mFaceList = new ArrayList<String>();
		mFaceMap = new HashMap<String, Integer>();
		List<String> lines = FaceUtils.readFaceStr(context);
		int index = 0;
		for (String line : lines) {
			String code = line.trim();
			// Blank lines are skipped without advancing index, so they do not shift the
			// code-to-drawable numbering.
			if (TextUtils.isEmpty(code)) {
				continue;
			}
			index++;
			int resId = context.getResources().getIdentifier(DRAWABLE_PREFIX + index, "drawable",
					context.getPackageName());
			// A code with no matching drawable is dropped, but its number is still used up, so
			// later codes keep their own drawables.
			if (resId != 0) {
				mFaceList.add(code);
				mFaceMap.put(code, resId);
			}
		}
	}

	/**
	 * 所有表情代码
	 */
	public List<String> getFaceList(Context context) {
		init(context);
		return mFaceList;
	}

	/**
	 * 表情代码对应的图片资源id
	 */
	public int getFaceResId(Context context, String code) {
		init(context);
		Integer resId = mFaceMap.get(code);
		// 0 means the code is unknown; resource IDs are never 0.
		return resId == null ? 0 : resId;
	}

	/**
	 * 将文字中的表情代码替换为表情图片
	 */
	public CharSequence getExpressionString(Context context, String text) {
		if (TextUtils.isEmpty(text)) {
			return text;
		}
		init(context);
		// 24dp converted to pixels; density 2.0 gives 48 px.
		int size = (int) (24 * context.getResources().getDisplayMetrics().density);
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = FACE_PATTERN.matcher(text);
		while (matcher.find()) {
			Integer resId = mFaceMap.get(matcher.group());
			// Bracketed text that is not a known code stays as plain text.
			if (resId == null) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, size, size);
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(),
					matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
