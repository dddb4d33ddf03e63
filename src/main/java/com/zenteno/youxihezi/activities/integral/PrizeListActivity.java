/*
 * Shows a paginated list of prizes and the logged-in user's points total. onCreate builds the
 * views, then initData sets up the list and adapter and requests the first page. The load-more
 * listener requests each later page. Every successful page is appended to mList, which the adapter
 * also reads, and the list is told whether more pages remain.
 */
package com.zenteno.youxihezi.activities.integral;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.model.Prize;
import com.zenteno.youxihezi.model.json.PrizeList;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;
import com.zenteno.youxihezi.views.PullAndLoadListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PrizeListActivity extends BaseActivity {

    public static final String PARAMS_ID = "param_id";

    public static final int REQUEST_CODE_INFO = 0x7B;

    /**
     * Next page number to request. It starts at 1, advances on every request and steps back after
     * a failed one.
     */
    private int mCurrentPage = 1;

    private TextView mIntegralTextView;

    private PullAndLoadListView mListView;

    private List<Prize> mList;

    private PrizeAdapter mAdapter;

    /**
     * 50 dip converted to pixels once, then passed to PrizeAdapter for both of its size arguments.
     */
    private int px50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integral_layout);

        setupView();
        initData();
    }

    private void setupView() {
        ((TextView) findViewById(R.id.common_title)).setText("奖品列表");

        mIntegralTextView = (TextView) findViewById(R.id.ranking_my);
        mIntegralTextView.setVisibility(View.VISIBLE);

        mListView = (PullAndLoadListView) findViewById(R.id.prize_list);
        // Each load-more gesture fetches the next page into the same list.
        mListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestPrizeList();
            }
        });
    }

    private void initData() {
        LoginInfo info = DataUtils.getLoginUser(mActivity);
        // With no logged-in user the points view is hidden, so setMyIntegralText is never called
        // for it.
        if (info == null) {
            goneView(mIntegralTextView);
        } else {
            setMyIntegralText(info.getJiFen() + "");
        }

        px50 = Constant.dip2px(mActivity, 50);

        // PrizeAdapter gets this same list object, so later addAll calls show up after
        // notifyDataSetChanged.
        mList = new ArrayList<Prize>();
        mAdapter = new PrizeAdapter(this, mList, px50, px50);
        mListView.setAdapter(mAdapter);

        requestPrizeList();
    }

    private void requestPrizeList() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("action", "getprizes"));
        // The post-increment sends the current page and then advances it, so the first call sends
        // 1 and the next sends 2.
        params.add(new BasicNameValuePair("page", mCurrentPage++ + ""));
        params.add(new BasicNameValuePair("type", "1"));
        params.add(new BasicNameValuePair("size", "10"));

        new RequestTask("http://data.gamebox.example/YouXi.ashx", params, PrizeList.class, 0, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                // Loading ends once the loaded count reaches the total, or a page comes back
                // empty. For example, with 25 prizes at 10 per page, the third page brings the
                // size to 25, which is at least 25.
                PrizeList pl = (PrizeList) result;
                List<Prize> osList = pl.getList();
                if (osList != null && !osList.isEmpty()) {
                    mList.addAll(osList);
                    mAdapter.notifyDataSetChanged();
                }

                // No more pages once every prize has been loaded
                mListView.onLoadMoreComplete(mList.size() >= pl.getTotalCount() || osList == null || osList.isEmpty());
            }

            @Override
            public void onFailure(String errorMsg) {
                // Undoes the increment from the request, so the next load-more asks for the same
                // page again.
                mCurrentPage--;
                mListView.onLoadMoreComplete(false);
                showToast(errorMsg);
            }
        });
    }

    public void setMyIntegralText(String integral) {
        String textStr = getString(R.string.integral_my, integral);
        // Highlight the value after the full-width colon
        int start = textStr.indexOf("：") + 1;
        // The span runs to the end of the text. If there is no full-width colon, indexOf gives -1,
        // start becomes 0 and the whole text is highlighted.
        int end = textStr.length();
        int color = this.getResources().getColor(R.color.red);
        mIntegralTextView.setText(Globals.createSpannableText(textStr, start, end, color));
    }
}
