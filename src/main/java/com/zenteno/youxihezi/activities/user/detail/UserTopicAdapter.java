/*
 * Renders one row per topic from the list it was given, which the caller keeps filling before
 * notifying the adapter. Each row shows the title with an optional plate prefix and badge icons,
 * the reply count, the first picture, author name, level, avatar, medals, date and device name.
 * Row views are recycled through a ViewHolder kept in the view tag, so every field is set again on
 * each bind. Taps on the avatar or author name open that author's user detail page through the
 * hosting activity.
 */
package com.zenteno.youxihezi.activities.user.detail;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.bbs.TopicImageGetter;
import com.zenteno.youxihezi.databses.EnshrineManager;
import com.zenteno.youxihezi.model.Plate;
import com.zenteno.youxihezi.model.Topic;
import com.zenteno.youxihezi.model.json.UserInfo;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;

import java.util.List;

public class UserTopicAdapter extends BaseAdapter {

	private BaseActivity mContext;

	private int mPicHeight;

	private int mPicWidth;

	private List<Topic> mTopicList;

	private LayoutInflater mInflater;

	/**
	 * Avatar size in pixels passed in by the caller and used for every row's author image.
	 */
	private int mWidth;

	private int mHeight;

	/**
	 * Plate id set from outside; only the value "0" turns on the plate-name prefix in titles.
	 */
	private String mPlateID;

	private DisplayImageOptions mOptions;

	/**
	 * The topic list is stored by reference, so items the caller adds later show up after
	 * notifyDataSetChanged.
	 */
	public UserTopicAdapter(BaseActivity context, List<Topic> topicList,
			int width, int height) {
		mContext = context;
		mTopicList = topicList;
		mInflater = LayoutInflater.from(context);

		mWidth = width;
		mHeight = height;

		mPicWidth = Constant.dip2px(mContext, 90);
		mPicHeight = Constant.dip2px(mContext, 60);

		// Avatar loads show the default user logo while loading, for an empty URI and on failure,
		// and are cached in memory and on disc as RGB_565.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_default_logo)
				.showImageForEmptyUri(R.drawable.user_default_logo)
				.showImageOnFail(R.drawable.user_default_logo)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

	}

	@Override
	public int getCount() {
		return mTopicList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTopicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, not topic ids.
		return position;
	}

	public void setPlateID(String plateID) {
		mPlateID = plateID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Views are inflated only when none is recycled; the holder stored in the tag means
		// findViewById runs once per row view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_user_topic, null);
			holder = new ViewHolder();

			holder.mReplyCountTextView = (TextView) convertView
					.findViewById(R.id.topic_reply_count);
			holder.mTitleTextView = (TextView) convertView
					.findViewById(R.id.topic_title);

			holder.mPicImageView = (ImageView) convertView
					.findViewById(R.id.topic_pic);

			holder.mUserLogoImageView = (ImageView) convertView
					.findViewById(R.id.topic_logo);

			holder.mPicLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.topic_pic_ll);

			holder.mUserLevelImageView = (ImageView) convertView
					.findViewById(R.id.topic_user_level);

			holder.mAuthorTextView = (TextView) convertView
					.findViewById(R.id.topic_author);

			holder.mLevelTextView = (TextView) convertView
					.findViewById(R.id.topic_level);

			holder.mDateTextView = (TextView) convertView
					.findViewById(R.id.topic_date);

			holder.mMedalLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.topic_medal);

			holder.mDeviceTextView = (TextView) convertView
					.findViewById(R.id.topic_device);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Topic topic = mTopicList.get(position);

		holder.mReplyCountTextView.setText(topic.getReplyCount() + "");

		String title = "";
		// The prefix is added only when the plate id is "0" and the topic has a game: e.g. a topic
		// with game id 12 shows as [plate name]title, using the fixed public-area name when plate
		// 12 is not stored locally.
		if (!TextUtils.isEmpty(mPlateID) && "0".equals(mPlateID)
				&& topic.getGameID() != 0) {

			Plate mPlate = new EnshrineManager(mContext).getPlate(topic
					.getGameID() + "");

			title = "[" + (mPlate == null ? "公共区" : mPlate.getName()) + "]"
					+ topic.getTitle();
		} else {
			title = topic.getTitle();
		}

		// setText resets the title first, so badges appended below do not pile up when a row view
		// is reused.
		holder.mTitleTextView.setText(title);

		if (topic.getIsBest() > 0) {
			// Each badge is HTML whose img source is a drawable resource id, which
			// TopicImageGetter turns into the inline image; best, recommended and top badges are
			// appended in that order.
			holder.mTitleTextView.append(Html.fromHtml(
					"&nbsp;<img src=\"" + R.drawable.topic_best + "\">&nbsp;",
					new TopicImageGetter(mContext), null));
		}

		if (topic.getIsCommend() > 0) {
			holder.mTitleTextView
					.append(Html.fromHtml("&nbsp;<img src=\""
							+ R.drawable.topic_recommend + "\">&nbsp;",
							new TopicImageGetter(mContext), null));
		}
		if (topic.getIsTop() > 0) {
			holder.mTitleTextView.append(Html.fromHtml("&nbsp;<img src=\""
					+ R.drawable.topic_top + "\">&nbsp;",
					new TopicImageGetter(mContext), null));
		}

		List<String> pictures = topic.getPictures();
		// Only the first picture is shown; rows without pictures hide the picture container, so a
		// reused row drops its old image area.
		if (pictures != null && !pictures.isEmpty()) {

			holder.mPicLinearLayout.setVisibility(View.VISIBLE);

			mContext.downloadImage(holder.mPicImageView, "", pictures.get(0),
					mPicWidth, mPicHeight);
		} else {
			holder.mPicLinearLayout.setVisibility(View.GONE);
		}

		UserInfo userInfo = topic.getTopicUser();
		holder.mAuthorTextView.setText(mContext.getString(
				R.string.game_topic_author, userInfo.getName()));

		holder.mLevelTextView.setText(userInfo.getLevelID() + "");

		holder.mDateTextView.setText(FileUtil.formateStandardDateTime(topic
				.getCreateDate()));

		String url = topic.getTopicUser().getAvatarUrl();

		mContext.loadImage(url, holder.mUserLogoImageView, mWidth, mHeight,
				mOptions);

		// The row level icon is the drawable named v plus the level id, e.g. level 3 uses v3.
		holder.mUserLevelImageView.setImageResource(Globals
				.createDrawableByIdentifier(mContext,
						"v" + topic.getTopicUser().getLevelID()));

		// Listeners are replaced on every bind so they capture the topic at the current position,
		// not the one from the row's earlier use.
		holder.mUserLogoImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mContext.startUserDetailActivity(topic.getUserID());
			}
		});

		holder.mAuthorTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mContext.startUserDetailActivity(topic.getUserID());
			}
		});

		mContext.createMedal(userInfo.getMedals(), holder.mMedalLinearLayout);

		if (!TextUtils.isEmpty(topic.getDeviceName())) {
			String deviceStatus = mContext.getString(
					R.string.topic_device_name, topic.getDeviceName());
			holder.mDeviceTextView.setText(deviceStatus);
		} else {
			// Cleared explicitly so a reused row does not keep the previous topic's device text.
			holder.mDeviceTextView.setText("");
		}

		return convertView;
	}

	class ViewHolder {
		TextView mReplyCountTextView;

		ImageView mPicImageView;

		TextView mTitleTextView;

		ImageView mUserLogoImageView;

		LinearLayout mPicLinearLayout;

		ImageView mUserLevelImageView;

		TextView mAuthorTextView;

		TextView mLevelTextView;

		TextView mDateTextView;

		LinearLayout mMedalLinearLayout;

		TextView mDeviceTextView;
	}
}
