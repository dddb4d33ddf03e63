/*
 * Binds forum replies to list rows, each showing floor number, text with expressions, author,
 * device, time, avatar, level badge, attached pictures, an editor's note and medals. Child views
 * are found once per inflated row and cached in a holder kept as the row's tag. Every optional
 * element is set to shown or hidden, so a recycled row never keeps the previous reply's state.
 * Click handlers capture the bound reply and pass control to the host activity for user details,
 * the picture viewer or replying.
 */
package com.zenteno.youxihezi.activities.bbs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.BigPictureActivity;
import com.zenteno.youxihezi.face.FaceManager;
import com.zenteno.youxihezi.model.Reply;
import com.zenteno.youxihezi.model.json.UserInfo;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;

import java.util.List;

public class ReplyAdapter extends BaseAdapter {

	private List<Reply> mReplys;
	/**
	 * Points to the holder of the row being bound; every getView call reassigns it first, so it
	 * only means something within that call.
	 */
	private ReplyHolder mHolder;
	private BaseActivity mContext;
	private LayoutInflater mInflater;
	private DisplayImageOptions mOptions;

	public ReplyAdapter(BaseActivity context, List<Reply> list, LayoutInflater inflater, int screenWidth, int screenHeight) {
		this.mContext = context;
		this.mReplys = list;
		this.mInflater = inflater;
		// Avatars show the default user logo while loading, for an empty URL and on failure. They
		// are cached in memory and on disk and decoded as RGB_565, two bytes per pixel.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_default_logo)
				.showImageForEmptyUri(R.drawable.user_default_logo).showImageOnFail(R.drawable.user_default_logo).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mReplys.size();
	}

	@Override
	public Reply getItem(int position) {
		return mReplys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_reply, null);
			mHolder = new ReplyHolder();
			mHolder.mReplyFloorTextView = (TextView) convertView.findViewById(R.id.reply_floor);
			mHolder.mContextTextView = (TextView) convertView.findViewById(R.id.reply_content);
			mHolder.mUserLogoImageView = (ImageView) convertView.findViewById(R.id.reply_logo);
			mHolder.mUserLevelImageView = (ImageView) convertView.findViewById(R.id.reply_user_level);
			mHolder.mAuthorTextView = (TextView) convertView.findViewById(R.id.reply_author);
			mHolder.mDateTextView = (TextView) convertView.findViewById(R.id.reply_date);
			mHolder.mEditorTextView = (TextView) convertView.findViewById(R.id.adapter_reply_editor);
			mHolder.mImageViewLinearLayout = (LinearLayout) convertView.findViewById(R.id.reply_iv);
			mHolder.mReplyImageView = (ImageView) convertView.findViewById(R.id.reply_image);
			mHolder.mMedalLinearLayout = (LinearLayout) convertView.findViewById(R.id.reply_medal);
			mHolder.mDeviceTextView = (TextView) convertView.findViewById(R.id.reply_device);
			mHolder.mReplyButton = (Button) convertView.findViewById(R.id.btn_send_reply);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ReplyHolder) convertView.getTag();
		}

		final Reply r = mReplys.get(position);
		UserInfo user = r.getReplyUser();

		// Floors count from one: position 0 shows "#1" and position 9 shows "#10".
		mHolder.mReplyFloorTextView.setText("#" + (position + 1));
		mHolder.mContextTextView.setText(FaceManager.getInstance().getExpressionString(mContext, r.getContent()));
		mHolder.mAuthorTextView.setText(mContext.getString(R.string.game_topic_author, user.getName()));

		// 设备名称
		if (!TextUtils.isEmpty(r.getDeviceName())) {
			mHolder.mDeviceTextView.setText(mContext.getString(R.string.topic_device_name, r.getDeviceName()));
		} else {
			// Clearing the text keeps a recycled row from showing the previous reply's device.
			mHolder.mDeviceTextView.setText("");
		}

		// 发布时间
		mHolder.mDateTextView.setText(FileUtil.formateStandardDateTime(r.getCreateDate()));

		// 用户头像
		String logoUrl = user.getAvatarUrl();
		// Avatar is requested at 25 by 25 with the shared options. The badge after it is chosen by
		// the name "v" plus the user's level id, so level 3 gives "v3".
		mContext.loadImage(logoUrl, mHolder.mUserLogoImageView, 25, 25, mOptions);

		// 用户头像旁边的等级
		mHolder.mUserLevelImageView.setImageResource(Globals.createDrawableByIdentifier(mContext, "v" + user.getLevelID()));

		System.out.println("ddddddddddddddddddddddd" + r.getPictures());
		// 动态添加图片
		if (!r.getPictures().isEmpty()) {
			// The picture list and its container go to the host activity to fill; rows without
			// pictures hide the container.
			mContext.showView(mHolder.mImageViewLinearLayout);
			mContext.createTopicImages(r.getPictures(), mHolder.mImageViewLinearLayout);
		} else {
			mContext.goneView(mHolder.mImageViewLinearLayout);
		}

		// The listener captures this row's reply, so a recycled row opens the pictures of the
		// reply now bound, passed to the viewer under the key "list".
		mHolder.mReplyImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent big_pic = new Intent(mContext, BigPictureActivity.class);
				big_pic.putStringArrayListExtra("list", r.getPictures());
				mContext.startActivity(big_pic);
			}
		});

		 //动态添加小编回复
		 if (!TextUtils.isEmpty(r.getReplyContent())) {
		 mContext.showView(mHolder.mEditorTextView);
		 // initTextView colours only the text after the full-width colon, so the editor's words
		 // turn red and the label keeps its normal colour.
		 initTextView(mHolder.mEditorTextView, Color.RED, "小编回复：" +
		 r.getReplyContent());
		 } else {
		 mContext.goneView(mHolder.mEditorTextView);
		 }

		// Author name, avatar and medal strip all open the same user detail screen for the reply's
		// user id.
		mHolder.mAuthorTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startUserDetailActivity(r.getUserID());
			}
		});

		mHolder.mUserLogoImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startUserDetailActivity(r.getUserID());
			}
		});

		mHolder.mMedalLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startUserDetailActivity(r.getUserID());
			}
		});

		// 动态添加勋章
		mContext.createMedal(user.getMedals(), mHolder.mMedalLinearLayout);

		// 点击回复
		mHolder.mReplyButton.setOnClickListener(new OnClickListener() {
			// The host is cast to ReplyListActivity, so this adapter must live in that activity or
			// a click here throws ClassCastException.
			@Override
			public void onClick(View v) {
				((ReplyListActivity) mContext).replyToUser(r);
			}
		});

		return convertView;
	}

	/**
	 * 初始化textview
	 * @param tv
	 * @param color
	 * @param source
	 */
	private void initTextView(TextView tv, int color, String source) {
		// 计算颜色开始的位置和结束的位置
		int start = source.indexOf("：") + 1;
		// start is one past the first full-width colon. For "小编回复：ok" the colon is at index 4, so
		// indices 5 and 6 are coloured. With no colon, indexOf gives -1, start becomes 0 and the
		// whole string is coloured.
		int end = source.length();
		// new spannablestring类实现字符串颜色改变
		SpannableString ss = new SpannableString(source);
		// setspan颜色
		ss.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// textview显示
		tv.setText(ss);
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ReplyHolder {
		TextView mReplyFloorTextView;
		TextView mContextTextView;
		ImageView mUserLogoImageView;
		ImageView mUserLevelImageView;
		TextView mAuthorTextView;
		TextView mDateTextView;
		TextView mEditorTextView;
		LinearLayout mMedalLinearLayout;
		LinearLayout mImageViewLinearLayout;
		ImageView mReplyImageView;
		TextView mDeviceTextView;
		Button mReplyButton;
	}
}
