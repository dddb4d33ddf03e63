/*
 * Holds one ranking list whose type comes from its arguments. RankingActivity requests the data
 * and passes it to initValue, which appends the users to the list the adapter shares. isLoadData
 * reports whether no users have arrived yet, and the activity uses it to decide whether to request
 * this tab.
 */
package com.zenteno.youxihezi.activities.ranking;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.json.RankingInfo;
import com.zenteno.youxihezi.model.json.UserInfo;
import com.zenteno.youxihezi.views.LoadListView;

import java.util.ArrayList;
import java.util.List;

public class RankingFragment extends Fragment {

    private int mType;
    private LoadListView mListView;
    private RankingAdapter mAdapter;
    private List<UserInfo> mUsers = new ArrayList<UserInfo>();
    private RankingActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = (RankingActivity) activity;
        mType = getArguments().getInt(RankingActivity.PARAM_TYPE);
        // Both avatar sizes come from the activity's 50 dp width.
        mAdapter = new RankingAdapter(mActivity, mUsers, mType, mActivity.getWidth(), mActivity.getWidth());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview, container, false);
        mListView = (LoadListView) view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onStart() {
        // When the view is rebuilt over users already held, onLoadMoreComplete is called at once,
        // as initValue does after a reply.
        if (mAdapter != null && !mAdapter.isEmpty()) {
            mListView.onLoadMoreComplete();
        }
        super.onStart();
    }

    public void initValue(RankingInfo ranking) {
        mUsers.addAll(ranking.getUsers());
        mAdapter.notifyDataSetChanged();
        mListView.onLoadMoreComplete();
    }

    public boolean isLoadData() {

        return mUsers.isEmpty();
    }
}
