/*
 * Shows one gift pack, picked by the GIFT_ID extra, and lets the user claim it. On start,
 * requestLibaoDetail fetches the pack, adding the user ID when logged in, and fills the views; if
 * the logged-in user already holds a code, that code is shown and the claim button is disabled.
 * requestGetGift sends the claim, or opens the login screen when no one is logged in; on success
 * it shows the returned code and lowers the remaining count shown. Long-pressing a shown code
 * opens a popup whose button copies it to the clipboard, and mPopupWindow holds the latest popup
 * so that button can dismiss it.
 */
package com.zenteno.youxihezi.activities.weigame.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.weigame.model.Data;
import com.zenteno.youxihezi.activities.weigame.model.GetGift;
import com.zenteno.youxihezi.activities.weigame.model.gift;
import com.zenteno.youxihezi.activities.weigame.user.LoginActivity;
import com.zenteno.youxihezi.rsa.RsaHelper;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.net.RequestListener;

import java.util.HashMap;
import java.util.Map;

public class WeiLibaoDetailActivity extends BaseActivity{

	/**
	 * Intent extra key for the gift ID; a missing extra reads as 0.
	 */
	public final static String GIFT_ID="GIFT_ID";
	
	private ImageView mSmallImageView; 
	private TextView mTitleTextView;
	private TextView mTimeTextView;    
	private TextView mDuijiangshuTextView; 
	private TextView mAllshuTextView;  
	private TextView mLibaomaTextView; 
	private TextView mLibaoContentTextView;
	private TextView mLibaoStateTextView; 
	private Button mGetLibaoButton;
	private LinearLayout mLibaomaLinearLayout;
	/**
	 * Set only by a successful detail request, so it stays null until then; the claim callback
	 * checks for null before using it.
	 */
	private gift mGift;
	private int GiftID;
	/**
	 * Replaced on each long-press, so the copy button always dismisses the most recently shown
	 * popup.
	 */
	private PopupWindow mPopupWindow;
	private Button mCopyLibaomaButton;
	private ImageView mBackImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_libaodetail);
		// Must be read before init(), because init() sends the detail request that uses this ID.
		GiftID = getIntent().getIntExtra(GIFT_ID, 0);
		init();
	}
	
	private void init(){
		mSmallImageView = (ImageView)findViewById(R.id.small_PIC);
		mTitleTextView  = (TextView)findViewById(R.id.title);
		mTimeTextView   = (TextView)findViewById(R.id.time);
		mDuijiangshuTextView = (TextView)findViewById(R.id.number);
		mAllshuTextView = (TextView)findViewById(R.id.all_number);
		mLibaomaTextView= (TextView)findViewById(R.id.libaoma);
		mLibaomaLinearLayout = (LinearLayout)findViewById(R.id.giftma); 
		mLibaoContentTextView = (TextView)findViewById(R.id.gift_content);
		mLibaoStateTextView = (TextView)findViewById(R.id.gift_state);
		mGetLibaoButton = (Button)findViewById(R.id.get_gift);
		mGetLibaoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestGetGift();
			}
		});
				
		mBackImageView = (ImageView)findViewById(R.id.back);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//请求礼包详情
		requestLibaoDetail();
	}
	
/**
 * 请求礼包详情
 */
	private void requestLibaoDetail(){
		Map<String,String> params = new HashMap<String,String>();
		// A logged-in user also sends their plain user ID, so the reply can include that user's
		// own code for this pack.
		if(isLogin()){
			Data user= DataUtils.getWeigameLoginUser(mActivity);
			int userID = user.getUserid();
			params.put("ID", ""+GiftID);
			params.put("userId", ""+userID);
		}else{
			params.put("ID", ""+GiftID);
		}
		
		requestGet("http://data.portal-a.example/CloudGame.ashx?action=getlibaobyuser", params, gift.class, new RequestListener() {
			
			@Override
			public void onSuccess(Object result) {
				mGift = (gift)result;
				loadImg(mGift.getGame().getIconUrl(), mSmallImageView);
				mTitleTextView.setText(mGift.getName());
				mTimeTextView.setText(Globals.convertTime(mGift.getStartDate())+"-"+Globals.convertTime(mGift.getEndDate()));
				// Remaining codes are total minus used, so a count of 100 with 30 used shows "70",
				// followed by " / 100" in the next view.
				mDuijiangshuTextView.setText(""+(mGift.getCount()-mGift.getUseCount()));
				mAllshuTextView.setText(" / "+mGift.getCount());
				mLibaoContentTextView.setText(mGift.getContent());
				mLibaoStateTextView.setText(mGift.getDescription());
				if(isLogin()){
					// Only the first per-user detail is checked; a non-empty code means this user
					// has already claimed the pack, so the code gets a long-press copy action and
					// the button is locked.
					if(!mGift.getUserLibaoDetails().get(0).getCode().isEmpty()){
						mLibaomaTextView.setText("" +
								""+mGift.getUserLibaoDetails().get(0).getCode());
						mLibaomaTextView.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								String message = mGift.getUserLibaoDetails().get(0).getCode().toString();
								showCopyDoalog(v,message);
								return true;
							}
						});
						
						mGetLibaoButton.setText("已经领取");
						mGetLibaoButton.setTextColor(getResources().getColor(R.color.white));
						mGetLibaoButton.setBackgroundColor(Color.parseColor("#8E8E8E"));
						mGetLibaoButton.setEnabled(false);
					}
				}else{
					// Guests have no code to show, so the whole code row is hidden.
					mLibaomaLinearLayout.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(String errorMsg) {
				Toast.makeText(getApplicationContext(), "礼包详情加载失败", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	private void showCopyDoalog(View v,final String copyLibaoma){
		View view = getLayoutInflater().inflate(R.layout.copydialog, null);
		mCopyLibaomaButton = (Button)view.findViewById(R.id.popbtn);
		mCopyLibaomaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the application context, so the clipboard write does not depend on this
				// activity's window.
				ClipboardManager cm = (ClipboardManager)getApplicationContext().
						getSystemService(mActivity.CLIPBOARD_SERVICE);
			    ClipData clip = ClipData.newPlainText("copy",copyLibaoma);
			    cm.setPrimaryClip(clip);
			    Toast.makeText(getApplicationContext(), "复制成功", Toast.LENGTH_SHORT).show();
			    mPopupWindow.dismiss();
			}
		});
		
		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		// A background drawable together with the outside-touchable and focusable flags lets a tap
		// outside the popup, or the back key, close it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	    // Placed below the long-pressed view and shifted 50 pixels to the right.
	    mPopupWindow.showAsDropDown(v, 50, 0);
	}
	
	/**
	 * 领取礼包
	 */
	private void requestGetGift(){
		// Claiming needs a user, so guests are sent to the login screen and nothing is posted.
		if(!isLogin()){
			Intent intent =new Intent(mActivity,LoginActivity.class);
			startActivity(intent);
		}else{
			Map<String, String> params=new HashMap<String, String>();
			Data user= DataUtils.getWeigameLoginUser(mActivity);
			String userId =""+user.getUserid();
			// The user ID is encrypted with the key string stored under "RSA_DATA" before it is
			// sent, unlike the plain ID in the detail request.
			String RSAuserId = RsaHelper.encryptDataFromStr(userId,DataUtils.getWeigameRsaStr(mActivity, "RSA_DATA"));
			
			params.put("ID", ""+GiftID);
			params.put("userId", ""+RSAuserId);
			requestPost("http://data.portal-a.example/CloudGame.ashx?action=getlibaodetailbyuserrsa", params, GetGift.class, new RequestListener() {
				
				@Override
				public void onSuccess(Object result) {
					final GetGift get =(GetGift)result;
					mGetLibaoButton.setText("已经领取");
					mGetLibaoButton.setTextColor(getResources().getColor(R.color.white));
					mGetLibaoButton.setBackgroundColor(Color.parseColor("#8E8E8E"));
					// The button stays enabled only when the reply carries no code, so an empty
					// code lets the user try again.
					mGetLibaoButton.setEnabled(TextUtils.isEmpty(get.getCode()));
					// Worked out from the cached detail rather than a fresh fetch, so 100 total
					// with 30 used now shows 69.
					if(mGift != null) mDuijiangshuTextView.setText(""+(mGift.getCount()-mGift.getUseCount()-1));
					// Shown unconditionally, because the row may have been hidden while the page
					// was loaded as a guest.
					mLibaomaLinearLayout.setVisibility(View.VISIBLE);
					mLibaomaTextView.setText(get.getCode());
					mLibaomaTextView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							showCopyDoalog(v,get.getCode());
							return true;
						}
					});
				}
				
				@Override
				public void onFailure(String errorMsg) {
					Toast.makeText(getApplicationContext(), "领取失败，请重试", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
}
