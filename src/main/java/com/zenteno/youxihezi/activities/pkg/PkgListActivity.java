/*
 * Hosts the package list: one PkgFragment inside a ViewPager, filled by requestPackage.
 * requestPackage sends page, size, type and keyword to a web API and hands the parsed PackageList
 * back to the fragment. The first page is requested after the pager's first layout. A search
 * replaces the list by flagging the fragment to clear and resetting it to page 1 before the
 * request. Later pages come from the fragment's load-more listener, which reads the saved keyword
 * through getSearchParams.
 */
package com.zenteno.youxihezi.activities.pkg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.adapter.FragmentViewPagerAdapter;
import com.zenteno.youxihezi.model.json.PackageList;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 礼包列表页。
 * <p>
 * 展示礼包列表。
 * </p>
 * 
 */
public class PkgListActivity extends BaseActivity {

    public static final String PARAM_TYPE = "TYPE";
    public static final int PKG_LIST = 1;
    public static final int PKG_ACTIVATE = 2;
    public static final int PKG_NEW = 3;
    public static final int PKG_PRIVILEGE = 4;
    public static final int PKG_TEST = 5;
    private ImageView mSearchImageView;
    private List<Fragment> mFragmentList;
    private PkgFragment mPkgListFragment;
    private ViewPager mPkgViewPager;
    /**
     * Keyword of the last search. It changes only when the search icon is tapped, not as the user
     * types.
     */
    private String mKeyWord = "";
    private EditText mSearchEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_list);
        setupView();
        initData();
    }

    private void setupView() {
        mSearchEditText = (EditText) findViewById(R.id.pkg_key_word);

        mSearchImageView = (ImageView) findViewById(R.id.pkg_search);

        mPkgViewPager = (ViewPager) findViewById(R.id.pkg_pager);
        mPkgViewPager.setOnPageChangeListener(mOnPageChangeListener);
        mPkgViewPager = (ViewPager) findViewById(R.id.pkg_pager);
        mSearchImageView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The keyword is saved before the request, so later load-more pages reuse it
                // through getSearchParams.
                mKeyWord = mSearchEditText.getEditableText().toString();
                // The clear flag and page 1 make the reply replace the list instead of appending
                // to it. For example, a search made while page 3 is shown asks for page 1 and
                // starts the list over.
                mPkgListFragment.setClearPkgList(true);
                mPkgListFragment.setPage(1);
                // Type 0 is the type the fragment was created with in initData, so search, first
                // load and load-more all ask for the same list.
                requestPackage(mPkgListFragment, 0, mPkgListFragment.getPage(), mKeyWord);
            }
        });
    }

    /**
     * There is only one fragment, and its type is 0. Its first page is requested with the current
     * keyword once the pager has added the fragment at its first layout.
     */
    private void initData() {
        mFragmentList = new ArrayList<Fragment>();
        mPkgListFragment = new PkgFragment();
        Bundle param = new Bundle();
        param.putInt(PARAM_TYPE, 0);
        mPkgListFragment.setArguments(param);
        mFragmentList.add(mPkgListFragment);
        mPkgViewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragmentList));
        mPkgViewPager.post(new Runnable() {
            @Override
            public void run() {
                requestPackage(mPkgListFragment, 0, mPkgListFragment.getPage(), mKeyWord);
            }
        });
    }

    /**
     * Every callback is empty, so moving the pager changes no state here.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Requests one page of 10 packages. Page and type are sent as decimal text. The result goes to
     * the given fragment's initValue. On failure a toast is shown and the fragment steps a
     * failed next page back.
     */
    public void requestPackage(final PkgFragment pf, final int type, int page, String text) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("action", "getlibaobytype"));
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("size", "10"));
        params.add(new BasicNameValuePair("type", type + ""));
        params.add(new BasicNameValuePair("keyword", text));
        // The result arrives as a PackageList because that class is passed here, and onSuccess
        // relies on this for its cast.
        new RequestTask("http://api.example/YouXi.ashx", params, PackageList.class, 0, new RequestListener() {
            
            @Override
            public void onSuccess(Object result) {
                PackageList pl = (PackageList) result;
                pf.initValue(pl);
            }
            
            @Override
            public void onFailure(String errorMsg) {
                showToast(errorMsg);
                pf.onLoadFailed();
            }
        });
    }
    
    /**
     * Returns the keyword of the last search, not the text now in the box. This keeps load-more
     * pages consistent with the search that produced the list.
     */
    public String getSearchParams() {
        
        return mKeyWord;
    }
}
