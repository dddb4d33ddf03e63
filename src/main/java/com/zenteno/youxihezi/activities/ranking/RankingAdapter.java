/*
 * Binds a list of ranked users to rows showing place, avatar, level icon, name, and one statistic
 * chosen by the ranking type. Rows are recycled through a RankingHolder stored as the view's tag,
 * so getView resets each row's colours, texts, image and click target on every call. The users
 * list is the caller's own reference, so rows follow its changes after notifyDataSetChanged.
 */
package com.zenteno.youxihezi.activities.ranking;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.json.UserInfo;
import com.zenteno.youxihezi.util.Globals;

import java.util.List;

/**
 * 排行榜页listview适配器。
 * <p>
 * 用于显示主题、回复、积分、签到人数的排行。
 * </p>
 * 
 */
public class RankingAdapter extends BaseAdapter {

    private List<UserInfo> mList;
    private RankingActivity mContext;
    private Resources mRes;
    /**
     * Ranking type, 1 to 4, which picks the statistic each row shows. It is fixed for the
     * adapter's life.
     */
    private int mType;
    /**
     * Avatar size in pixels, passed to loadImage for every row.
     */
    private int mWidth;
    private int mHeight;
    private DisplayImageOptions mOptions;

    public RankingAdapter(RankingActivity context, List<UserInfo> users, int type, int width, int height) {
        this.mContext = context;
        this.mList = users;
        this.mType = type;
        this.mRes = mContext.getResources();
        this.mWidth = width;
        this.mHeight = height;
        // The default avatar is shown while loading, for an empty URL, and on failure. Images are
        // cached in memory and on disc and decoded as RGB_565, which uses 2 bytes per pixel.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_default_logo).showImageForEmptyUri(R.drawable.user_default_logo).showImageOnFail(R.drawable.user_default_logo).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankingHolder holder;
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.ranking_list_item, null);
            holder = new RankingHolder();
            holder.mPositionTextView = (TextView) convertView.findViewById(R.id.ranking_index);
            holder.mLogoImageView = (ImageView) convertView.findViewById(R.id.ranking_logo);
            holder.mNameTextView = (TextView) convertView.findViewById(R.id.ranking_name);
            holder.mTypeTextView = (TextView) convertView.findViewById(R.id.ranking_text);
            holder.mNumberTextView = (TextView) convertView.findViewById(R.id.ranking_number);
            holder.mLevelImageView = (ImageView) convertView.findViewById(R.id.ranking_user_level);
            convertView.setTag(holder);
        } else {
            holder = (RankingHolder) convertView.getTag();
        }
        // Places are 1-based, so position 0 shows 1.
        holder.mPositionTextView.setText((position + 1) + "");
        // The first three places get a colour and background looked up by name; for example,
        // position 1 uses ranking_position1 and bg_selector_item1. Other rows are set back to
        // black and white, so a recycled top-three row loses its colours.
        if (position <= 2) {
            holder.mPositionTextView.setBackgroundColor(mRes.getColor(Globals.createColorByIdentifier(mContext, "ranking_position" + position)));
            convertView.setBackgroundResource(Globals.createDrawableByIdentifier(mContext, "bg_selector_item" + position));
        } else {
            holder.mPositionTextView.setBackgroundColor(mRes.getColor(R.color.black));
            convertView.setBackgroundColor(mRes.getColor(R.color.white));
        }
        final UserInfo info = mList.get(position);
        String logoUrl = info.getAvatarUrl();
        mContext.loadImage(logoUrl, holder.mLogoImageView, mWidth, mHeight, mOptions);
        // The level icon is the drawable named v followed by the level ID; for example, level 3
        // uses v3.
        holder.mLevelImageView.setImageResource(Globals.createDrawableByIdentifier(mContext, "v" + info.getLevelID()));
        holder.mNameTextView.setText(info.getName());
        if (mType == 1) {
            String text = "帖子数：" + info.getBBSTopicNums();
            holder.mTypeTextView.setText(text);
            holder.mTypeTextView.setPadding(0, 0, 10, 0);
            // Only the part after the full-width colon, the number, is coloured red.
            holder.mTypeTextView.setText(Globals.createSpannableText(text, text.indexOf("：") + 1, text.length(), mRes.getColor(R.color.red)));
        } else if (mType == 2) {
            String text = "回复数：" + info.getBBSReplyNums();
            holder.mTypeTextView.setText(text);
            holder.mTypeTextView.setPadding(0, 0, 10, 0);
            holder.mTypeTextView.setText(Globals.createSpannableText(text, text.indexOf("：") + 1, text.length(), mRes.getColor(R.color.red)));
        } else if (mType == 3) {
            String text = "积分数：" + info.getJiFen();
            holder.mTypeTextView.setText(text);
            holder.mTypeTextView.setPadding(0, 0, 10, 0);
            holder.mTypeTextView.setText(Globals.createSpannableText(text, text.indexOf("：") + 1, text.length(), mRes.getColor(R.color.red)));
        } else if (mType == 4) {
            String text = "签到数：" + info.getCheckInNums();
            holder.mTypeTextView.setText(Globals.createSpannableText(text, text.indexOf("：") + 1, text.length(), mRes.getColor(R.color.red)));
            holder.mTypeTextView.setPadding(0, 0, 10, 0);
            holder.mNumberTextView.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so a recycled row opens the user it now shows, not
        // the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mContext.startUserDetailActivity(info.getID());
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views, so findViewById runs only when a row is first inflated.
     */
    class RankingHolder {
        TextView mPositionTextView;
        ImageView mLogoImageView;
        ImageView mLevelImageView;
        TextView mNameTextView;
        TextView mTypeTextView;
        TextView mNumberTextView;
    }
}
