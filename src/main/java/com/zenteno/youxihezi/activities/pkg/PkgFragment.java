/*
 * Shows a list of packages that grows one page at a time. PkgListActivity requests a page and
 * passes the reply to initValue, which appends the rows, or first empties the list after
 * setClearPkgList(true). The load-more listener moves mCurrentPage forward and asks the activity
 * for that page with the last searched keyword. onLoadFailed moves the page back when that request
 * fails.
 */
package com.zenteno.youxihezi.activities.pkg;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.PackageInfo;
import com.zenteno.youxihezi.model.json.PackageList;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.views.PullAndLoadListView;

import java.util.ArrayList;
import java.util.List;

public class PkgFragment extends Fragment {

    private PackageAdapter mPackageAdapter;
    private PullAndLoadListView mRefreshListView;
    private PkgListActivity mActivity;

    private List<PackageInfo> mPackageList;
    private int mType;
    private int px100;
    private int mCurrentPage = 1;
    private boolean isClear = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mType = getArguments().getInt(PkgListActivity.PARAM_TYPE);
        mActivity = (PkgListActivity) getActivity();
        // Converts 60 dp to pixels. onAttach runs before onCreate, so this value is ready when the
        // adapter is built, and the adapter gets it as two arguments.
        px100 = Constant.dip2px(mActivity, 60);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPackageList = new ArrayList<PackageInfo>();
        // The adapter is given mPackageList itself, so initValue changes the adapter's data by
        // changing this list, followed by notifyDataSetChanged.
        mPackageAdapter = new PackageAdapter(mActivity, mPackageList, mActivity.getLayoutInflater(), px100, px100, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, null);
        PullAndLoadListView refreshLv = (PullAndLoadListView) view.findViewById(R.id.fragment_list);
        this.mRefreshListView = refreshLv;
        refreshLv.setAdapter(mPackageAdapter);
        final PkgFragment fragment = this;
        refreshLv.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Moves to the next page before asking for it. Turning the clear flag off makes
                // the reply append after the rows already shown.
                mCurrentPage++;
                setClearPkgList(false);
                mActivity.requestPackage(fragment, mType, mCurrentPage, mActivity.getSearchParams());
            }
        });
        return view;
    }

    public void initValue(PackageList pl) {
        // isClear is not reset here. It stays set until the next load-more turns it off.
        if (isClear) {
            mPackageList.clear();
            mPackageAdapter.notifyDataSetChanged();
        }
        if (pl.getList() != null && !pl.getList().isEmpty()) {
            mPackageList.addAll(pl.getList());
            mPackageAdapter.notifyDataSetChanged();
        } else if (mRefreshListView.getEmptyView() == null) {
            TextView empty = new TextView(mActivity);
            empty.setGravity(Gravity.CENTER_HORIZONTAL);
            empty.setText("暂无礼包数据！");
            empty.setVisibility(View.GONE);
            ((ViewGroup) mRefreshListView.getParent()).addView(empty);
            mRefreshListView.setEmptyView(empty);
        }
        // Reports the end of the list once the number of rows held equals the server's total. For
        // example, 20 held of 20 passes true, and 10 held of 25 passes false.
        mRefreshListView.onLoadMoreComplete(mPackageList.size() == pl.getTotalCount().intValue());
    }

    public int getPage() {
        return mCurrentPage;
    }

    public void setClearPkgList(boolean isclear) {
        this.isClear = isclear;
    }

    public void setPage(int page) {
        mCurrentPage = page;
    }

    /**
     * A failed next page steps the page number back and lets the list load it again.
     */
    public void onLoadFailed() {
        // Page 1 is never stepped back, so a failed first load or search leaves both the page and
        // the list as they are.
        if (mCurrentPage > 1) {
            mCurrentPage--;
            mRefreshListView.onLoadMoreComplete(false);
        }
    }
}
