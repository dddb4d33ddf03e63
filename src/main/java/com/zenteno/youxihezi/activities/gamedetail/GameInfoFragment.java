/*
 * Shows one game's detail tab: a shortened description that can expand, up to five preview images
 * that open a full-screen viewer, a banner ad, and a paged comment list. onAttach reads the
 * arguments (game, screen width, image height), and everything later depends on them. onCreate
 * builds the comment list, its adapter and the ad view before onCreateView wires the views and
 * sends the first comment request. Each comment response from RequestTask is appended to the
 * shared list, then the LoadMoreView is bound or rebuilt and hasNextPage is recomputed. Preview
 * images are loaded after the activity is created.
 */
package com.zenteno.youxihezi.activities.gamedetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.AdListener;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.BigPictureActivity;
import com.zenteno.youxihezi.activities.fragment.BaseFragment;
import com.zenteno.youxihezi.adapter.GameCommentsAdapter;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.GameComment;
import com.zenteno.youxihezi.model.json.CommentList;
import com.zenteno.youxihezi.util.AsyncDetailBigImageLoader;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;
import com.zenteno.youxihezi.views.LoadMoreView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GameInfoFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Number of plain-text description characters shown before the text is cut and the expand
	 * button appears.
	 */
	private static final int INSTRO_LENGTH = 200;
	public static final String PARAM_GAME = "game";
	public static final String PARAM_SCREEN = "screen_width";
	public static final String PARAM_HEIGHT = "image_height";

	private RelativeLayout mAdRelativeLayout;
	private AdView mAdView;

	private GameCommentsAdapter mCommentAdapter;
	private List<GameComment> mCommentList;
	private LoadMoreView mCommentLoadMoreView;

	private Game mGame;
	private ImageView mImageView1;
	private ImageView mImageView2;
	private ImageView mImageView3;
	private ImageView mImageView4;
	private ImageView mImageView5;
	private TextView mInstroTextView;
	private Button mMoreButton;
	private TextView mPkgTipTextView;

	private int mScreenWidth;

	private int mImageHeight;

	/**
	 * Shortened description plus "..."; stays null when the text fits, and in that case the expand
	 * button is never made visible.
	 */
	private String mTempDescription;

	/**
	 * Set by every successful comment response; mCurrentPage is the page the next request will ask
	 * for.
	 */
	private boolean hasNextPage;
	private int mCurrentPage = 1;

	private AsyncDetailBigImageLoader mImageLoader;

	private GameDetailActivity mActivity;

	/**
	 * getArguments() must be non-null and carry the game. The host must be a GameDetailActivity,
	 * or the cast throws ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle param = getArguments();
		mGame = (Game) param.getSerializable(PARAM_GAME);
		mScreenWidth = param.getInt(PARAM_SCREEN);
		mImageHeight = param.getInt(PARAM_HEIGHT);
		mActivity = (GameDetailActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageLoader = new AsyncDetailBigImageLoader();
		mCommentList = new ArrayList<GameComment>();
		mCommentAdapter = new GameCommentsAdapter(mActivity, mCommentList);
		// The ad view is created once per fragment instance, so it can outlive a view hierarchy
		// that onCreateView builds again.
		showAdv();
	}

	private void showAdv() {
		mAdView = new AdView(mActivity, AdSize.BANNER, "YOUR_AD_APP_ID", "YOUR_AD_POS_ID");
		mAdView.setAdListener(new AdListener() {

			@Override
			public void onAdReceiv() {
			}

			@Override
			public void onAdExposure() {
			}

			@Override
			public void onAdClicked() {
			}

			@Override
			public void onBannerClosed() {
			}

			@Override
			public void onNoAd() {
			}

		});
		AdRequest adr = new AdRequest();
		adr.setRefresh(2500);
		mAdView.fetchAd(adr);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_game_info, null);
		mAdRelativeLayout = (RelativeLayout) view.findViewById(R.id.game_detail_rl);
		mImageView1 = (ImageView) view.findViewById(R.id.image1);
		mImageView2 = (ImageView) view.findViewById(R.id.image2);
		mImageView3 = (ImageView) view.findViewById(R.id.image3);
		mImageView4 = (ImageView) view.findViewById(R.id.image4);
		mImageView5 = (ImageView) view.findViewById(R.id.image5);
		// Needs the five image views found above; only sizes and click listeners are set here, and
		// images load later in setValue.
		setImages();
		mInstroTextView = (TextView) view.findViewById(R.id.game_detail_instro);
		mMoreButton = (Button) view.findViewById(R.id.game_detail_scanmore);
		mMoreButton.setOnClickListener(this);
		mPkgTipTextView = (TextView) view.findViewById(R.id.game_detail_tip);
		mCommentLoadMoreView = (LoadMoreView) view.findViewById(R.id.game_comment_list);
		mCommentLoadMoreView.setOnLoadMoreClickListener(new LoadMoreView.OnLoadMoreClickListener() {
			@Override
			public void onLoadMore() {
				requestComment();
			}
		});
		// For example, a 350-character text shows its first 200 characters plus "..." with the
		// button visible. A text of exactly 200 characters is shown whole because the test is
		// strict.
		String text = Constant.Html2Text(mGame.getDescription());
		if (INSTRO_LENGTH < text.length()) {
			mTempDescription = text.substring(0, INSTRO_LENGTH) + "...";
			mMoreButton.setVisibility(View.VISIBLE);
			mInstroTextView.setText(mTempDescription);
		} else {
			mInstroTextView.setText(text);
		}
		// The package tip is shown only for a non-null, non-empty data packet URL.
		if (mGame.getDataPacketUrl() != null && !"".equals(mGame.getDataPacketUrl())) {
			mPkgTipTextView.setVisibility(View.VISIBLE);
		}
		// The ad view made in onCreate may still belong to a previous container. It is detached
		// first, because adding a view that already has a parent throws IllegalStateException.
		mAdRelativeLayout.removeAllViews();
		if (mAdView.getParent() != null) {
			((ViewGroup) mAdView.getParent()).removeView(mAdView);
		}
		mAdRelativeLayout.addView(mAdView);
		// The first page of comments is requested once the list that shows it exists.
		requestComment();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the activity exists so that mActivity.loadImage can be called.
		setValue();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.game_detail_scanmore:
			if (mMoreButton.getVisibility() == View.VISIBLE) {
				// The shortened text shows at first, so the first click shows the full text with
				// the up icon, and the next click goes back with the down icon.
				String text = mInstroTextView.getText().toString();
				if (null == mTempDescription || !mTempDescription.equals(text)) {
					mInstroTextView.setText(mTempDescription);
					v.setBackgroundResource(R.drawable.selector_game_down);
				} else {
					mInstroTextView.setText(Constant.Html2Text(mGame.getDescription()));
					v.setBackgroundResource(R.drawable.selector_game_up);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the loading state before asking for the next page through the same request path as the
	 * load-more click.
	 */
	public void autoLoadData() {
		mCommentLoadMoreView.showLoadingState();
		requestComment();
	}

	public boolean hasNextPage() {
		return hasNextPage;
	}

	@Override
	public void requestList(Object args) {

	}

	/**
	 * The page number advances when a request is sent and steps back if it fails. Each page asks for 10
	 * comments.
	 */
	private void requestComment() {
		String url = "http://data.example/YouXi.ashx?action=getcomments";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("gameid", mGame.getID() + ""));
		// Post-increment: the first call sends page 1 and leaves mCurrentPage at 2.
		params.add(new BasicNameValuePair("page", mCurrentPage++ + ""));
		params.add(new BasicNameValuePair("size", "10"));
		new RequestTask(url, params, CommentList.class, 0, new RequestListener() {

			@Override
			public void onSuccess(Object result) {
				// Reset first, so a null result or a null list ends paging.
				hasNextPage = false;
				mCommentLoadMoreView.removeLoadMoreView();
				CommentList al = (CommentList) result;
				if (null != al && null != al.getList()) {
					for (GameComment comment : al.getList()) {
						// Dates are reformatted in place before the comments reach the list.
						comment.setCreateDate(FileUtil.formateStandardDateTime(comment.getCreateDate()));
					}
					mCommentList.addAll(al.getList());
					mCommentAdapter.notifyDataSetChanged();
					// The first successful page binds the adapter, and later pages rebuild the
					// child views instead.
					if (mCommentLoadMoreView.getAdapter() == null) {
						mCommentLoadMoreView.setAdapter(mCommentAdapter);
					} else {
						mCommentLoadMoreView.buildChildView();
					}

					// For example, with a total of 25, two pages give 20 < 25, so paging
					// continues; the third page brings 25 and ends it.
					hasNextPage = mCommentList.size() < al.getTotalCount();
				}

				mCommentLoadMoreView.onLoadComplete(hasNextPage);
			}

			@Override
			public void onFailure(String errorMsg) {
				mActivity.showToast(errorMsg);
				// Stepping back makes a retry ask for the same page; passing true keeps load-more
				// available after an error.
				mCurrentPage--;
				mCommentLoadMoreView.onLoadComplete(true);
			}
		});
	}

	public List<GameComment> getCommentList() {
		return mCommentList;
	}
	
	public GameCommentsAdapter getCommentAdapter() {
		return mCommentAdapter;
	}
	
	/**
	 * Starts paging again from page 1 with an empty list and no child views, then requests the
	 * first page.
	 */
	public void refreshComment(boolean isRefresh) {
		mCurrentPage = 1;
		mCommentList.clear();
		mCommentAdapter.notifyDataSetChanged();
		mCommentLoadMoreView.removeAllViews();
		requestComment();
	}

	private void setValue() {
		if (null != mGame) {
			// toUiView is posted with a 5 ms delay on a Handler for the calling thread's looper; a
			// null game skips image loading.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					toUiView();
				}

			}, 5);

		}
	}

	private void toUiView() {
		// Pad to five entries so missing previews are hidden instead of indexing past the end
		String[] images = Arrays.copyOf(mGame.getPreviewUrl().split("\\|"), 5);
		setViewsImages(mImageView1, images[0], 1);
		setViewsImages(mImageView2, images[1], 2);
		setViewsImages(mImageView3, images[2], 3);
		setViewsImages(mImageView4, images[3], 4);
		setViewsImages(mImageView5, images[4], 5);
	}

	/**
	 * A null or empty URL hides the view; otherwise loading goes through the host activity.
	 */
	private void setViewsImages(ImageView imageView, String url, int sequence) {
		if (TextUtils.isEmpty(url)) {
			imageView.setVisibility(View.GONE);
		} else {
			mActivity.loadImage(url, imageView, null);
		}
	}

	/**
	 * Every preview takes the full screen width, and each click listener carries a 0-based
	 * position.
	 */
	private void setImages() {
		mImageView1.getLayoutParams().width = mScreenWidth;
		mImageView2.getLayoutParams().width = mScreenWidth;
		mImageView3.getLayoutParams().width = mScreenWidth;
		mImageView4.getLayoutParams().width = mScreenWidth;
		mImageView5.getLayoutParams().width = mScreenWidth;

		mImageView1.setOnClickListener(new ImageClickListener(0));
		mImageView2.setOnClickListener(new ImageClickListener(1));
		mImageView3.setOnClickListener(new ImageClickListener(2));
		mImageView4.setOnClickListener(new ImageClickListener(3));
		mImageView5.setOnClickListener(new ImageClickListener(4));
	}

	/**
	 * Starts BigPictureActivity with the whole game and the tapped position (0 to 4) as
	 * "index_list"; it does nothing if the game is null.
	 */
	class ImageClickListener implements View.OnClickListener {
		
		int index;
		public ImageClickListener(int index) {
			this.index = index;
		}
		
		@Override
		public void onClick(View v) {
			if (null != mGame) {
				Intent intent = new Intent(mActivity, BigPictureActivity.class);
				intent.putExtra("game", mGame);
				intent.putExtra("index_list", index);
				startActivity(intent);
			}
		}

	}
	
}
