/*
 * Shows the user's saved articles as a paged list in the third tab of the favourites screen. The
 * host activity does every fetch through requestEnshrine and hands each parsed page back to
 * requestList, which appends it, updates the footer and shows or hides the cancel-all bar;
 * onLoadFailed rolls the page counter back. Rows can be removed one at a time from their own
 * cancel control, all at once through a confirm dialog that sends a comma-joined id list, or by
 * article id when a detail screen reports a removal. onAttach must run before onCreateView,
 * because the view's callbacks use the host activity and type it stores.
 */
package com.zenteno.youxihezi.activities.user.enshrine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.news.WzdetailsActivity;
import com.zenteno.youxihezi.activities.user.ExitDialog;
import com.zenteno.youxihezi.model.EnshrineArticle;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.model.json.EnshrineArticleList;
import com.zenteno.youxihezi.util.ActivityUtils;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.views.PullAndLoadListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏资讯
 */
public class ArticleFragment extends EnshrineFragment {

    /**
     * Host activity, cast in onAttach, so attaching this fragment to any other activity throws
     * ClassCastException.
     */
    private EnshrineActivity mActivity;
    /**
     * Rows loaded so far, in server order; each successful page is appended, so it grows across
     * pages until clear empties it.
     */
    private List<EnshrineArticle> mList;
    private EnshrineActicleAdapter mAdapter;
    /**
     * 1-based number of the page last requested; it rises before a load-more request and falls
     * back in onLoadFailed.
     */
    private int mCurrentPage = 1;
    /**
     * Favourite type sent with every request for this tab, read from the arguments the activity
     * sets.
     */
    private String mType;
    /**
     * Set once the first page arrives; the activity reads it on tab selection to choose between
     * fetching and only resetting the footer.
     */
    private boolean isLoad = false;
    private PullAndLoadListView mListView;
    /**
     * Bar holding the cancel-all control, hidden whenever the list is empty.
     */
    private LinearLayout mArticleLinearLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (EnshrineActivity) activity;
        // The arguments must be set before attach; without them this dereferences null.
        mType = getArguments().getString(EnshrineActivity.PARAMS_TYPE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mList = new ArrayList<EnshrineArticle>();
        mAdapter = new EnshrineActicleAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, null);
        mArticleLinearLayout = (LinearLayout) view.findViewById(R.id.topic_ll);
        mListView = (PullAndLoadListView) view.findViewById(R.id.fragment_list);
        mListView.setAdapter(mAdapter);
        mListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            
            @Override
            public void onLoadMore() {
                // The counter moves first so the request asks for the next page; if the request
                // fails, onLoadFailed moves it back.
                mCurrentPage++;
                mActivity.requestEnshrine(ArticleFragment.this,
                        EnshrineArticleList.class, mType,
                        mCurrentPage);
            }
        });

        view.findViewById(R.id.cancel_all).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new ExitDialog(mActivity).setTiltleTextView("是否取消全部？").setOnOKListener(new ExitDialog.OnOKListener() {

                    @Override
                    public void onOK() {

                        mActivity.showToast("取消中...");
                        LoginInfo info = DataUtils.getLoginUser(mActivity);
                        // Builds "id1,id2,...," from the rows currently held in mList only.
                        String idStr = getDeleteEnshrine();
                        if (!TextUtils.isEmpty(idStr)) {
                            // Drops the trailing comma, e.g. "5,8," becomes "5,8"; the empty check
                            // above keeps lastIndexOf from returning -1 here.
                            idStr = idStr.substring(0, idStr.lastIndexOf(","));
                            ActivityUtils.cancelEnshrine(mActivity, idStr, info.getUserid(), info.getId(),
                                    new RequestListener() {

                                        @Override
                                        public void onSuccess(Object result) {
                                            // After the server confirms, the list is emptied, the
                                            // bar hidden and page 1 requested again, so the view
                                            // reflects what the server still holds.
                                            clear();
                                            mActivity.goneView(mArticleLinearLayout);
                                            mCurrentPage = 1;
                                            mActivity.requestEnshrine(ArticleFragment.this, EnshrineArticleList.class, mType, mCurrentPage);
                                        }

                                        @Override
                                        public void onFailure(String errorMsg) {
                                            mActivity.showToast("取消失败！");
                                        }

                                    });
                        }
                    }
                }).show();
            }
        });
        return view;
    }

    /**
     * Concatenates each loaded row's ID followed by a comma; returns an empty string when nothing
     * is loaded.
     */
    public String getDeleteEnshrine() {
        String idStr = "";
        for (int i = 0; i < mList.size(); i++) {
            idStr += mList.get(i).getID() + ",";
        }
        return idStr;
    }

    public void clear() {
        mList.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public boolean isLoad() {
        return isLoad;
    }

    @Override
    public int getPage() {
        return mCurrentPage;
    }

    @Override
    public void onLoadFailed() {
        // On page 1 nothing changes, so the counter never drops below 1 and the footer is left as
        // it is.
        if (mCurrentPage > 1) {
            mCurrentPage--;
            mListView.onLoadMoreComplete(false);
        }
    }

    @Override
    public void requestList(Object result) {
        isLoad = true;
        // The cast holds because the activity requests this tab with EnshrineArticleList.class.
        EnshrineArticleList eal = (EnshrineArticleList) result;
        mList.addAll(eal.getList());
        mAdapter.notifyDataSetChanged();
        boolean hasNextPage = false;
        // The flag passed to onLoadMoreComplete is true only when the rows held equal the server's
        // total count, e.g. 20 held of 20; with 10 held of 25 it stays false.
        if (mList.size() == eal.getTotalCount().intValue()) {
            hasNextPage = true;
        }
        mListView.onLoadMoreComplete(hasNextPage);
        // An empty result adds a new empty view and hides the cancel-all bar.
        if (mList.isEmpty()) {
            createEmptyTextView();
            mActivity.goneView(mArticleLinearLayout);
        } else {
            mActivity.showView(mArticleLinearLayout);
        }
    }
    
    /**
     * Called when the tab is shown again after its data has loaded. It ends the footer's loading
     * state and adds the empty view if the list is empty and none is set yet.
     */
    public void removeFootView(){
        if (mListView != null) {
            if (mList.isEmpty() && mListView.getEmptyView() == null) {
                createEmptyTextView();
            }
            mListView.onLoadMoreComplete(true);
        }
    }
    
    /**
     * Adds a hidden message view to the list's parent and registers it as the list's empty view,
     * which the list then shows while the adapter has no rows; the parent must be a ViewGroup.
     */
    private void createEmptyTextView(){
        TextView emptyView = new TextView(mActivity);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        emptyView.setText("暂无数据！");
        emptyView.setPadding(0, 20, 0, 0);
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup)mListView.getParent()).addView(emptyView);
        mListView.setEmptyView(emptyView);
    }
    
    /**
     * Removes the first row whose article id matches, comparing getArticleID and not the favourite
     * ID used in cancel requests; the loop breaks right after one removal, so the size fixed at
     * the start never indexes past the shortened list.
     */
    public void removeItem(int toID){
        for (int i = 0, size = mList.size(); i < size; i++) {
            EnshrineArticle ea = mList.get(i);
            if (ea.getArticleID() == toID) {
                mList.remove(i);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    class EnshrineActicleAdapter extends BaseAdapter {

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
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call; convertView is not reused.
            View view = mActivity.getLayoutInflater().inflate(R.layout.enshrine_item, null);
            TextView title = (TextView) view.findViewById(R.id.enshrine_title);
            TextView date = (TextView) view.findViewById(R.id.enshrine_date);

            final EnshrineArticle en = mList.get(position);
            title.setText(en.getName());
            date.setText(mActivity.getString(R.string.enshrine_date,
                    FileUtil.formateStandardDateTime(en.getCreateDate())));
            view.findViewById(R.id.enshrine_cancle).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {

                    LoginInfo info = DataUtils.getLoginUser(mActivity);
                    // Cancels only this row's favourite ID; on success the same object is removed
                    // from the list and the adapter refreshed.
                    ActivityUtils.cancelEnshrine(mActivity, en.getID() + "", info.getUserid(), info.getId(),
                            new RequestListener() {

                                @Override
                                public void onSuccess(Object result) {

                                    mList.remove(en);
                                    EnshrineActicleAdapter.this.notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(String errorMsg) {

                                }
                            });

                }
            });
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, WzdetailsActivity.class);
                    // Opened for a result with the article request code, so a removal there comes
                    // back through the activity's onActivityResult and then removeItem.
                    intent.putExtra("wzid", en.getArticleID());
                    mActivity.startActivityForResult(intent, EnshrineActivity.REQUESTCODE_ARTICLE);
                }
            });
            return view;
        }

    }

}
