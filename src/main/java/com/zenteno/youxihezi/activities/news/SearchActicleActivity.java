/*
 * Searches articles by keyword and shows the results in a MyWenzhangView. A tap on the search icon
 * or the release of the Enter key runs search. search sends the keyword with the searcharticle
 * action and shows a progress dialog until an answer or failure arrives. A non-empty result list
 * goes to the view, while an empty or null one shows a "not found" toast. Tapping a result opens
 * the detail screen with that article.
 */
package com.zenteno.youxihezi.activities.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.Wenzhang;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;
import com.zenteno.youxihezi.views.MyWenzhangView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SearchActicleActivity extends BaseActivity {
	
	private EditText mKeyWordEditText;
	private MyWenzhangView myWenzhangView;
	
	/**
	 * Thumbnail width and height in pixels, passed to showViews as px140 and px60.
	 */
	private int px60,px140;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_article_list);
		
		setupView();
	}
	
	private void setupView() {
		myWenzhangView = (MyWenzhangView) findViewById(R.id.mywenzhangview);
		myWenzhangView.removeFooterView();
		myWenzhangView.setOnItemClick(new MyWenzhangView.OnItemClickLinstener() {
			@Override
			public void setOnItemClick(Wenzhang wenzhang) {
				Intent intent = new Intent(mActivity, WzdetailsActivity.class);
				intent.putExtra("wenzhang", wenzhang);
				startActivity(intent);
			}
		});
		
		mKeyWordEditText = (EditText) findViewById(R.id.et_search);
		px60 = Constant.dip2px(mActivity, 60);
		px140 = Constant.dip2px(mActivity, 140);
		findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		mKeyWordEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returns true, consuming the event, only for an Enter release; Enter key-down and
				// every other key go on to the EditText.
				boolean isEnter = true;
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
					search();
				} else {
					isEnter = false;
				}
				return isEnter;
			}
		});
	}

	private void search() {
		String keyword = mKeyWordEditText.getEditableText().toString();
		// An empty keyword sends nothing and shows no dialog; whitespace-only text is not empty,
		// so it is sent.
		if (!TextUtils.isEmpty(keyword)) {
			showProgressDialog("");
			
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("action", "searcharticle"));
			params.add(new BasicNameValuePair("keyword", keyword));
			// The anonymous TypeToken subclass keeps the generic List<Wenzhang> type at runtime,
			// which a class literal cannot express, so the response can be parsed as a list.
			Type type = new TypeToken<List<Wenzhang>>() {}.getType();
			
			new RequestTask("http://data.example/YouXi.ashx", params, type, 0, new RequestListener() {
				@Override
				public void onSuccess(Object result) {
					// Both callbacks dismiss the dialog first, so it closes whether the request
					// succeeds or fails.
					goneProgressDialog();
					@SuppressWarnings("unchecked")
					List<Wenzhang> list = (List<Wenzhang>) result;
					// Both a null result and an empty list count as no results and show the toast.
					if (list != null && !list.isEmpty()) {
						myWenzhangView.showViews(list, px140, px60);
						list.clear();
					} else {
						showToast("没有找到，再试试看？");
					}
				}

				@Override
				public void onFailure(String errorMsg) {
					goneProgressDialog();
					showToast(errorMsg);
				}
			});
		}
	}
}
