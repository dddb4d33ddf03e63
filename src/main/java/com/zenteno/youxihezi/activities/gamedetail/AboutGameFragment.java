/*
 * Shows the games related to the one on its host GameDetailActivity in a MyListView backed by a
 * GameAdapter, and opens a new detail screen when a game is tapped. onAttach captures the host and
 * an argument, onCreate copies the host's list into the adapter's backing list, and onCreateView
 * wires the list to that adapter.
 */
package com.zenteno.youxihezi.activities.gamedetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.fragment.BaseFragment;
import com.zenteno.youxihezi.activities.gamecenter.GameAdapter;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.views.MyListView;

import java.util.ArrayList;
import java.util.List;

public class AboutGameFragment extends BaseFragment {
    private GameDetailActivity mActivity;
    private GameAdapter mAdapter;
    private List<Game> mGameList;
    private MyListView mMyListView;
    private int mWidth;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a GameDetailActivity; any other activity makes this cast throw.
        this.mActivity=(GameDetailActivity)activity;
        // The fragment must be created with arguments holding an int under "px60".
        this.mWidth=getArguments().getInt("px60");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGameList=new ArrayList<Game>();
        // onAttach runs before onCreate, so mActivity is set here; the adapter gets this
        // fragment's own copy of the list.
        mGameList.addAll(mActivity.getAboutGameList());
        mAdapter=new GameAdapter(mActivity,mGameList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.game_detail_about, null);
        mMyListView=(MyListView) view.findViewById(R.id.about_game_list);
        mMyListView.setAdapter(mAdapter);
        mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Game game= mAdapter.getItem(position);
                    Intent intent=new Intent(mActivity,GameDetailActivity.class);
                    // The tapped game's ID is passed under "game_id" to a fresh
                    // GameDetailActivity.
                    intent.putExtra("game_id",game.getID());
                    startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void requestList(Object para) {

    }
}
