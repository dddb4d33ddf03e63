/*
 * Binds a list of topics to forum rows. A null entry at position 0 is drawn as a strip of recently
 * visited plate buttons, and every other entry as a topic row. Topic rows are inflated once and
 * reused through a ViewHolder kept in the view tag. Each bind rewrites every field and listener,
 * so a recycled row shows only the current topic. The hosting activity supplies history, plate
 * selection, image loading, medals and user-detail navigation. setPlateID passes in the plate the
 * list was loaded for, which decides whether titles get a plate prefix.
 */
package com.zenteno.youxihezi.activities.bbs;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.databses.EnshrineManager;
import com.zenteno.youxihezi.model.Plate;
import com.zenteno.youxihezi.model.Topic;
import com.zenteno.youxihezi.model.json.UserInfo;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;

import java.util.List;

/**
 * Counts and indexes rows straight from the list reference given to the constructor, so the
 * caller's changes show after notifyDataSetChanged without copying.
 */
public class TopicAdapter extends BaseAdapter {
    private static final int TYPE_BUTTON = 1;
    private static final int TYPE_VIEW = 2;
    private BaseActivity mContext;
    private List<Topic> mTopicList;
    private LayoutInflater mInflater;
    /**
     * Width and height are passed on for avatar loading; mAction selects which date each row
     * shows.
     */
    private int mWidth, mHeight, mAction;
    /**
     * Thumbnail size for a topic's first picture: 90 by 60 dp, converted to pixels in the
     * constructor.
     */
    private int mPicWidth, mPicHeight;
    /**
     * Only the value "0" turns on the plate-name prefix in titles; while it is still null, titles
     * stay unprefixed.
     */
    private String mPlateID;
    private DisplayImageOptions mOptions;

    public TopicAdapter(BaseActivity context, List<Topic> list,
                        int width, int height, int action) {
        this.mContext = context;
        this.mTopicList = list;
        this.mInflater = LayoutInflater.from(context);
        this.mWidth = width;
        this.mHeight = height;
        this.mAction = action;
        mPicWidth = Constant.dip2px(mContext, 90);
        mPicHeight = Constant.dip2px(mContext, 60);

        // Avatar options: the default user logo shows while loading, for an empty URL and on
        // failure. Results are cached in memory and on disk and decoded as RGB_565, which takes 2
        // bytes per pixel instead of 4.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_default_logo)
                .showImageForEmptyUri(R.drawable.user_default_logo)
                .showImageOnFail(R.drawable.user_default_logo)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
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
        // The position doubles as the ID, so IDs shift whenever rows are inserted or a refresh
        // clears the list.
        return position;
    }

    /**
     * The activity calls this after each page load, so title prefixes follow the plate those
     * topics came from.
     */
    public void setPlateID(String id) {
        this.mPlateID = id;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final Topic t = mTopicList.get(position);
        LinearLayout ll;
        List<Plate> plist;
        // A null topic at index 0 is the history placeholder. This row is inflated anew on every
        // call and never reuses convertView.
        if (t == null && position == 0) {
            ll = (LinearLayout) mInflater.inflate(R.layout.history_button, null);
            plist = mContext.getHistoryList();

            final int size = plist.size();
            final int childCount = ll.getChildCount();
            // Fills at most as many buttons as the layout has children: with 5 history plates and
            // 3 buttons, only the first 3 plates appear. Buttons beyond the history size keep the
            // visibility set in the layout.
            for (int i = 0; i < size && i < childCount; i++) {
                final Plate p = plist.get(i);
                Button btn = (Button) ll.getChildAt(i);
                btn.setText(p.getName());
                btn.setTag(p.getGameID());
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The game ID is handed over as a string, e.g. game ID 12 becomes "12".
                        mContext.selectPlate("" + p.getGameID(), p.getName());
                    }
                });
            }

            convertView = ll;
        } else {
            if (convertView != null)
                viewHolder = (ViewHolder) convertView.getTag();
            // A recycled view without a ViewHolder tag is replaced by a fresh topic row, so only
            // rows built here are reused.
            if (convertView == null || viewHolder == null) {
                convertView = mInflater.inflate(R.layout.adapter_topic, null);
                viewHolder = new ViewHolder();
                viewHolder.mReplyCountTextView = (TextView) convertView.findViewById(R.id.topic_reply_count);
                viewHolder.mTitleTextView = (TextView) convertView.findViewById(R.id.topic_title);
                viewHolder.mPicImageView = (ImageView) convertView.findViewById(R.id.topic_pic);
                viewHolder.mUserLogoImageView = (ImageView) convertView.findViewById(R.id.topic_logo);
                viewHolder.mPicLinearLayout = (LinearLayout) convertView.findViewById(R.id.topic_pic_ll);
                viewHolder.mUserLevelImageView = (ImageView) convertView.findViewById(R.id.topic_user_level);
                viewHolder.mAuthorTextView = (TextView) convertView.findViewById(R.id.topic_author);
                viewHolder.mLevelTextView = (TextView) convertView.findViewById(R.id.topic_level);
                viewHolder.mDateTextView = (TextView) convertView.findViewById(R.id.topic_date);
                viewHolder.mMedalLinearLayout = (LinearLayout) convertView.findViewById(R.id.topic_medal);
                viewHolder.mDeviceTextView = (TextView) convertView.findViewById(R.id.topic_device);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The count is turned into a string first, because setText with a bare int would treat
            // it as a resource ID.
            viewHolder.mReplyCountTextView.setText("" + t.getReplyCount());

            String title;
            // The prefix applies only in plate "0", and only to topics that belong to a game. A
            // topic of game 7 whose saved plate is named N gets the title "[N]title"; if no plate
            // is saved under 7, the prefix is "[公共区]". A new EnshrineManager is created on every
            // bind for this lookup.
            if (!TextUtils.isEmpty(mPlateID) && "0".equals(mPlateID) && t.getGameID() != 0) {
                EnshrineManager hm = new EnshrineManager(mContext);
                Plate p = hm.getPlate("" + t.getGameID());
                title = "[" + (p == null ? "公共区" : p.getName()) + "]" + t.getTitle();
            } else {
                title = t.getTitle();
            }

            // setText replaces the whole title, so the markers appended below never pile up on a
            // recycled row.
            viewHolder.mTitleTextView.setText(title);

            // Each flag appends an inline image whose src is a drawable resource ID written as a
            // number, handed to a TopicImageGetter. Markers appear in the order best, recommended,
            // top.
            if (t.getIsBest() > 0) {
                viewHolder.mTitleTextView.append(Html.fromHtml(
                        "&nbsp;<img src=\"" + R.drawable.hot_place_mini + "\">&nbsp;",
                        new TopicImageGetter(mContext), null));
            }

            if (t.getIsCommend() > 0) {
                viewHolder.mTitleTextView.append(Html.fromHtml(
                        "&nbsp;<img src=\"" + R.drawable.recommend_place_mini + "\">&nbsp;",
                        new TopicImageGetter(mContext), null));
            }
            if (t.getIsTop() > 0) {
                viewHolder.mTitleTextView.append(Html.fromHtml(
                        "&nbsp;<img src=\"" + R.drawable.top_mini + "\">&nbsp;",
                        new TopicImageGetter(mContext), null));
            }
            List<String> picList = t.getPictures();
            // Only the first picture is shown. A null or empty list hides the picture area, which
            // also hides any picture a recycled row was showing.
            if (picList != null && !picList.isEmpty()) {
                viewHolder.mPicLinearLayout.setVisibility(View.VISIBLE);
                mContext.downloadImage(viewHolder.mPicImageView, "",
                        picList.get(0), mPicWidth, mPicHeight);
            } else {
                viewHolder.mPicLinearLayout.setVisibility(View.GONE);
            }
            // The topic user is dereferenced here and again below without a check, so every
            // non-placeholder topic needs one.
            UserInfo info = t.getTopicUser();
            viewHolder.mAuthorTextView.setText(mContext.getString(R.string.game_topic_author, info.getName()));
            viewHolder.mLevelTextView.setText("" + info.getLevelID());

            if (mAction == 1) {
                viewHolder.mDateTextView.setText(
                        FileUtil.formateStandardDateTime(t.getUpdateDate()));
            } else if (mAction == 2) {
                viewHolder.mDateTextView.setText(
                        FileUtil.formateStandardDateTime(t.getCreateDate()));
            } else {
                viewHolder.mDateTextView.setText(
                        FileUtil.formateStandardDateTime(t.getCreateDate()));
            }
            String logoUrl = t.getTopicUser().getAvatarUrl();
            mContext.loadImage(logoUrl, viewHolder.mUserLogoImageView, mWidth, mHeight, mOptions);
            // The level badge is looked up by drawable name, e.g. level 3 resolves the drawable
            // named "v3".
            viewHolder.mUserLevelImageView.setImageResource(Globals.createDrawableByIdentifier(mContext, "v" + t.getTopicUser().getLevelID()));
            // Listeners are set on every bind and capture this row's topic, so a recycled row
            // opens the current author rather than the one it was first built for.
            viewHolder.mAuthorTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.startUserDetailActivity(t.getUserID());
                }

            });

            viewHolder.mUserLogoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.startUserDetailActivity(t.getUserID());
                }

            });
            viewHolder.mMedalLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.startUserDetailActivity(t.getUserID());
                }

            });

            mContext.createMedal(info.getMedals(), viewHolder.mMedalLinearLayout);

            // An empty device name clears the text, so a recycled row does not keep the previous
            // topic's device.
            if (!TextUtils.isEmpty(t.getDeviceName())) {
                String deviceText = mContext.getString(R.string.topic_device_name, t.getDeviceName());
                viewHolder.mDeviceTextView.setText(deviceText);
            } else {
                viewHolder.mDeviceTextView.setText("");
            }
        }
        return convertView;
    }

    /**
     * Keeps the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        LinearLayout mMedalLinearLayout, mPicLinearLayout;
        TextView mReplyCountTextView, mTitleTextView, mAuthorTextView, mLevelTextView, mDateTextView, mDeviceTextView;
        ImageView mUserLevelImageView, mUserLogoImageView, mPicImageView;
    }
}
