/*
 * Shows one paged list of open-server entries and keeps its paging state: the current page,
 * whether any response has arrived, and the gathered entries it shares with its MeasureAdapter.
 * The host activity sends each request, then calls initValue on success or onLoadFailed on
 * failure.
 */
package com.zenteno.youxihezi.activities.measure;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.OpenServer;
import com.zenteno.youxihezi.model.json.OpenServerList;
import com.zenteno.youxihezi.views.PullAndLoadListView;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends Fragment {

    private MeasureListActivity mActivity;
    private PullAndLoadListView mListView;
    private MeasureAdapter mAdapter;
    private List<OpenServer> mOpenServer;
    private int mCurrentPage = 1;
    private boolean mLoad = false;
    private String mAction;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast means the fragment works only inside MeasureListActivity. The arguments must
        // be set before attaching, or getArguments returns null and this line throws.
        mActivity = (MeasureListActivity) activity;
        mAction = getArguments().getString(MeasureListActivity.PARAM_ACTION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOpenServer = new ArrayList<OpenServer>();
        // This runs after onAttach, so mActivity and mAction are already set.
        mAdapter = new MeasureAdapter(mActivity, mOpenServer, mAction, mActivity.getLayoutInflater());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, null);
        mListView = (PullAndLoadListView) view.findViewById(R.id.fragment_list);
        mListView.setAdapter(mAdapter);
        final ServiceFragment fragment = this;
        mListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request; onLoadFailed steps it back.
                mCurrentPage++;
                mActivity.requestOpenGame(fragment, mAction, mCurrentPage);
            }
        });
        return view;
    }

    public void initValue(OpenServerList osl) {
        List<OpenServer> osList = osl.getList();
        if (osList != null && !osList.isEmpty()) {
            mOpenServer.addAll(osList);
            mAdapter.notifyDataSetChanged();
        }
        // Passes true once the entries held equal the reported total. For a total of 20, page 1
        // brings 15 (false), and page 2 brings 5 more to reach 20 (true).
        mListView.onLoadMoreComplete(mOpenServer.size() == osl.getTotalCount() ? true : false);
        // Set even when the response is empty, so an empty result still counts as loaded.
        this.mLoad = true;
    }

    public boolean isLoad() {
        return mLoad;
    }

    public int getPage() {
        return mCurrentPage;
    }

    /**
     * A failed next page steps the page number back and lets the list load it again.
     */
    public void onLoadFailed() {
        // A failed first page leaves the page at 1 and mLoad false, so selecting the tab again
        // retries it.
        if (mCurrentPage > 1) {
            mCurrentPage--;
            mListView.onLoadMoreComplete(false);
        }
    }
}
