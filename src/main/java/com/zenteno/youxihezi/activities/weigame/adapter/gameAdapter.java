/*
 * Binds a list of game objects to rows showing icon, name, editor text and a hot marker, and wires
 * each row's play view to launch that game. getView reuses rows through a GameHolder stored as the
 * row tag and rebinds every field on each call, because a recycled row still carries the previous
 * game's values. A click either goes through LoginActivity or opens WebViewActivity directly. Both
 * paths pass the game's engine, orientation and runtime fields as intent extras.
 */
package com.zenteno.youxihezi.activities.weigame.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.weigame.model.game;
import com.zenteno.youxihezi.activities.weigame.user.LoginActivity;

import egret.egretruntimelauncher.webview.WebViewActivity;

import java.util.List;

/**
 * 游戏列表 Adapter
 *
 */
public class gameAdapter extends BaseAdapter {
    /**
     * Read directly by reference; the adapter never adds to, removes from or replaces it.
     */
    private List<game> mList;
    private BaseActivity mActivity;

    public gameAdapter(BaseActivity activity, List<game> list) {
        mList = list;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public game getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameHolder holder = null;

        if (convertView == null) {
            holder = new GameHolder();
            convertView = mActivity.getLayoutInflater().inflate(R.layout.adapter_game, null);
            holder.mSmallPICImageView = (ImageView) convertView.findViewById(R.id.small_PIC);
            holder.mTitleTextView = (TextView) convertView.findViewById(R.id.title);
            holder.mContextTextView = (TextView) convertView.findViewById(R.id.context);
            holder.mPlayTextView = (TextView) convertView.findViewById(R.id.play);
            holder.mIshotTextView = (TextView) convertView.findViewById(R.id.ishot);
            holder.mIshotLinearLayout = (TextView) convertView.findViewById(R.id.ishot_linear);
            // Saves the layout's original text in the view's own tag. A recycled row can then
            // restore it after it was overwritten with the placeholder text for a non-hot game.
            holder.mIshotLinearLayout.setTag(holder.mIshotLinearLayout.getText());

            convertView.setTag(holder);
        } else {
            holder = (GameHolder) convertView.getTag();
        }

        final game g = this.getItem(position);
        mActivity.loadImg(g.getIconUrl(), holder.mSmallPICImageView);
        holder.mTitleTextView.setText(g.getName());
        holder.mContextTextView.setText(g.getEditorSay());

        int isHot = g.getIsHot();
        // An isHot of 0 shows a fixed placeholder and blanks the count. Any other value, for
        // example 5, restores the saved text and shows "5".
        if (isHot == 0) {
            holder.mIshotLinearLayout.setText("一起来快乐玩耍");
            holder.mIshotTextView.setText("");
        }else {
            holder.mIshotLinearLayout.setText((CharSequence) holder.mIshotLinearLayout.getTag());
            holder.mIshotTextView.setText(String.valueOf(isHot));
        }

        // A new listener is set on every bind, so a recycled row launches the game it now shows; g
        // is final so the anonymous class can capture it.
        holder.mPlayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int mCategoryID = g.getCategoryID();
                // Login is needed only when all three hold: category 1, no logged-in user, and an
                // engine type other than 3. For example, category 1 with engine type 3 skips login
                // and opens the web view directly.
                if (mCategoryID == 1 && !mActivity.isLogin() && g.getEngineType() != 3) {

                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    int mEngineType_fromLogin = g.getEngineType();
                    int mLandscape_fromLogin = g.getLandscape();
                    int mNeedEngine_fromLogin = g.getNeedEngine();
                    String mRuntimeGameID_fromLogin = g.getDevGame().getRuntimeGameID();
                    String mRuntimeQuDaoID_fromLogin = g.getDevGame().getRuntimeQuDaoID();
                    String mRuntimeGameUri_fromLogin = g.getDevGame().getRuntimeGameUri();
                    // FROM_ADAPTER is sent as 1 on this path; the direct path below sends no such
                    // extra.
                    int fromLogin = 1;

                    intent.putExtra("YINQINGTYPE", mEngineType_fromLogin);
                    intent.putExtra("LANDSCAPE", mLandscape_fromLogin);
                    intent.putExtra("NEEDENGINE", mNeedEngine_fromLogin);
                    intent.putExtra("BAILUGAMEID", mRuntimeGameID_fromLogin);
                    intent.putExtra("BAILUQUDAOID", mRuntimeQuDaoID_fromLogin);
                    intent.putExtra("BAILUGAMEURL", mRuntimeGameUri_fromLogin);
                    intent.putExtra("GAME_URL", g.getGameUrl());
                    intent.putExtra("FROM_ADAPTER", fromLogin);

                    mActivity.startActivity(intent);

                }else {

                    // Uses the same extras under the same keys as the login path, minus
                    // FROM_ADAPTER. getDevGame must return an object here or the chained calls
                    // throw a NullPointerException.
                    int EngineType = g.getEngineType();
                    int Landscape = g.getLandscape();
                    int NeedEngine = g.getNeedEngine();
                    String RuntimeGameID = g.getDevGame().getRuntimeGameID();
                    String RuntimeQuDaoID = g.getDevGame().getRuntimeQuDaoID();
                    String RuntimeGameUri = g.getDevGame().getRuntimeGameUri();

                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("YINQINGTYPE", EngineType);
                    intent.putExtra("LANDSCAPE", Landscape);
                    intent.putExtra("BAILUGAMEID", RuntimeGameID);
                    intent.putExtra("BAILUQUDAOID", RuntimeQuDaoID);
                    intent.putExtra("BAILUGAMEURL", RuntimeGameUri);
                    intent.putExtra("GAME_URL", g.getGameUrl());
                    intent.putExtra("NEEDENGINE", NeedEngine);

                    mActivity.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    class GameHolder {
        ImageView mSmallPICImageView;
        TextView mTitleTextView;
        TextView mContextTextView;
        TextView mPlayTextView;
        TextView mIshotTextView;
        TextView mIshotLinearLayout;
    }
}
