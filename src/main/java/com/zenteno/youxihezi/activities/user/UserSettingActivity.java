/*
 * User settings screen that shows the avatar, a masked recovery email and a push toggle, and
 * routes clicks to password, email, photo and logout flows. Avatar changes go through
 * onActivityResult: request codes 1001–1003 lead to PhotoDialog.cropImage, and 1004 carries the
 * cropped bitmap to uploadFile. uploadFile re-encodes the image into the default storage folder,
 * and upload posts it on a worker thread. The result comes back through mHandler on the main
 * thread. mLogin is loaded in onCreate, reloaded after the email screen returns, and read by the
 * upload thread.
 */
package com.zenteno.youxihezi.activities.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.FileInfo;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.net.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//设置
public class UserSettingActivity extends BaseActivity implements View.OnClickListener{
	// 评论-push
	public static final String USER_COMMENT_PUSH = "user_push";
	public static final String PARAMS_USER_ID = "user_id";
	public static final int REQUEST_CODE_PWD = 0x01;// 密码修改请求码
	public static final int REQUEST_CODE_EMAIL = 0x02;// 邮箱设置请求码

	private LoginInfo mLogin;// 当前登陆信息
	private ImageView mUserLogoImageView;// 用户logo
	private int px100;// 用户logo图片大小
	private AppPeizhiMyPref mPref;// 配置文件
	private Button mPushButton;// 推送开关
	private TextView mEmailTextView;// 邮箱
	private PhotoDialog mPhotoDialog;// 照片对话框
	
	// 上传处理相关
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			// The progress dialog is dismissed for every message, success or failure.
			goneProgressDialog();
			switch (msg.what) {
			case 1:// 更新用户头像logo
				if (msg.arg1 > 0) {
					String userUrl = msg.getData().getString("user_logo");
					
					// The server's response string is stored as the new avatar URL.
					DataUtils.putString(mActivity, "user_logo", userUrl);// 存储
					
					// msg.obj is the locally decoded bitmap, so the view shows the uploaded image
					// without downloading the new URL.
					mUserLogoImageView.setImageBitmap((Bitmap) msg.obj);
					showToast("上传成功！");
				} else {
					showToast("上传失败，请稍后再试！");
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_setting_layout);
		
		mPref = new AppPeizhiMyPref(UserSettingActivity.this);// 配置
		// 100dp in pixels, used as the avatar download size and the upload decode bound.
		px100 = Constant.dip2px(mActivity, 100.0F);// 用户图标大小
		// setupView dereferences mLogin, so it has to be loaded first.
		mLogin = DataUtils.getLoginUser(mActivity);// 获取当前登陆用户信息
		setupView();
	}
	
	// 初始化view
	private void setupView(){
		// 标题
		TextView titleTextView = (TextView) findViewById(R.id.common_title);
		titleTextView.setText("用户设置");
				
		// 用户logo
		findViewById(R.id.user_setting_logo).setOnClickListener(this);
		// 用户密码
		findViewById(R.id.user_setting_pwd).setOnClickListener(this);
		
		// 邮箱
		mEmailTextView = (TextView) findViewById(R.id.user_setting_email);
		// 推送
		mPushButton = (Button) findViewById(R.id.user_setting_push);
		mPushButton.setSelected(mPref.getBoolean(USER_COMMENT_PUSH));
		mPushButton.setOnClickListener(this);
		
		// 退出
		findViewById(R.id.user_setting_exit).setOnClickListener(this);
		
		mUserLogoImageView = (ImageView)findViewById(R.id.user_logo);// 用户图标
		// 加载用户头像
		String fname = mLogin.getAvatarUrl().substring(mLogin.getAvatarUrl().lastIndexOf("/") + 1);
		mActivity.downloadImage(mUserLogoImageView, fname, mLogin.getAvatarUrl(), px100, px100);
		
		// 邮箱
		String textStr = "";
		if(TextUtils.isEmpty(mLogin.getEmail())){
			textStr = "密保邮箱：未设置";
			// The email row is clickable only while no email is set.
			mEmailTextView.setOnClickListener(this);// 点击事件
		}
		else{// 处理邮件,如123456@qq.com-->1******@qq.com
			// 正则表达式隐藏邮箱用户名
			Pattern p = Pattern.compile("(?<=\\w)\\w+(?=@)");
			// 正则表达式通过字符串构造模式
			Matcher m = p.matcher(mLogin.getEmail());
			// 对包含有原始字符串的对象构造匹配器
			String email = mLogin.getEmail();
			while(m.find()){
				email = m.replaceAll("******");
			}
			textStr = "密保邮箱："+email;
		}
		// The red span runs from just after the full-width colon to the end, so only the value is
		// highlighted.
		mEmailTextView.setText(Globals.createSpannableText(textStr, textStr.indexOf("：")+1, textStr.length(), getResources().getColor(R.color.red)));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_setting_logo:// 修改logo
			mPhotoDialog = new PhotoDialog(mActivity);
			mPhotoDialog.show();
			
			break;
		case R.id.user_setting_pwd:
			Intent userIntent = new Intent(mActivity, ResetPwdActivity.class);
			userIntent.putExtra(PARAMS_USER_ID, mLogin.getUserid());
			startActivityForResult(userIntent, REQUEST_CODE_PWD);
			
			break;
		case R.id.user_setting_email:
			Intent intent = new Intent(mActivity, EmailActivity.class);
			startActivityForResult(intent, REQUEST_CODE_EMAIL);
			
			break;
		case R.id.user_setting_push:// 推送设置
			boolean selected = mPref.getBoolean(USER_COMMENT_PUSH);// 获取当前状态值
			// The stored value, not the button state, is the source of truth, and both are flipped
			// together.
			v.setSelected(!selected);// 设置当前值
			mPref.putBoolean(USER_COMMENT_PUSH, !selected);// 保存
			
			break;
		case R.id.user_setting_exit:// 退出登陆
			// 退出对话框
			new ExitDialog(mActivity).setOnOKListener(new ExitDialog.OnOKListener() {
				
				@Override
				public void onOK() {
					// Stored user data is cleared before the screen closes.
					DataUtils.clearUser(mActivity);// 清除用户信息
					UserSettingActivity.this.finish();// 关闭用户界面
					mLogin = null;
				}
			}).show();
			
			break;
		
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A successful password change passes RESULT_OK to the caller and closes this screen.
		if(requestCode == REQUEST_CODE_PWD && resultCode == RESULT_OK){// 密码设置成功，重新登陆界面
			this.setResult(RESULT_OK);
			this.finish();
		}else if(1001 == requestCode){
			// 通过文件路径
			Uri path = mPhotoDialog.getPicUri();
			// Cropping starts only if the photo file really exists at the dialog's path.
			if (path != null && new File(mPhotoDialog.getPicPath()).exists()) {
				mPhotoDialog.cropImage(path);
			}
		}else if(1004 == requestCode && data != null){
			// 获取裁剪后bitmap
			Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
			if (bitmap != null) {
				String path = mPhotoDialog.getSaveBitmapPath(bitmap);
				uploadFile(path);
			}else{
				showToast("请检查您的sd卡是否可以使用");
			}
		}else if (requestCode == REQUEST_CODE_EMAIL) {// 邮箱设置更新
			// 设置邮箱，然后重新绘制
			mLogin = DataUtils.getLoginUser(mActivity);
			// 未设置邮箱时保持原样
			if (TextUtils.isEmpty(mLogin.getEmail()))
				return;

			////// 邮箱生成特殊字符串生成
			// 正则表达式隐藏邮箱用户名
			Pattern p = Pattern.compile("(?<=\\w)\\w+(?=@)");
			// 正则表达式通过字符串构造模式
			Matcher m = p.matcher(mLogin.getEmail());
			// 对包含有原始字符串的对象构造匹配器
			String email = mLogin.getEmail();
			while (m.find()) {
				email = m.replaceAll("******");
			}
			String textStr = "密保邮箱：" + email;
			mEmailTextView.setText(Globals.createSpannableText(textStr,
					textStr.indexOf("：") + 1, textStr.length(), getResources()
							.getColor(R.color.red)));
			// Once an email is set, the row stops responding to clicks.
			mEmailTextView.setClickable(false);// 取消点击事件
		}else if(data != null){
			// Codes 1002 and 1003 both crop the URI returned in the result.
			if (1002 == requestCode) {
				// 对图片进行裁剪
				mPhotoDialog.cropImage(data.getData());
			} else if (1003 == requestCode) {
				// 对图片进行裁剪
				mPhotoDialog.cropImage(data.getData());
			}
		}
	}
	
	// 文件上传
	private void uploadFile(String path){
		if(TextUtils.isEmpty(path))
			return;
		// 判断sd卡是否存在
		String sdPath = FileUtil.getDefaultPath();
		if(TextUtils.isEmpty(sdPath)){
			showToast("请检查您的sd卡是否挂载");
			return;
		}
		
		// 更新
		showProgressDialog("上传中...");
		try {
			// The upload name is the user id plus the source extension, e.g. id 42 and "x.png"
			// give "42.png".
			String fname = mLogin.getId() + path.substring(path.lastIndexOf("."));
			File file = new File(sdPath, fname);
			// Any earlier file with that name is replaced.
			if(file.exists())
				file.delete();
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			Bitmap bitmap;
			try {
				bitmap = Globals.getImageByPath(path, px100, px100);
				// Re-encoded as JPEG at quality 80 into the file that gets uploaded.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			
			FileInfo info = new FileInfo();
			info.setName("Name");
			info.setFile(file);
			
			upload(info, bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the handler never runs, so the dialog and the toast are handled here.
			goneProgressDialog();
			showToast("上传失败，请稍后再试！");
		}
	}
	
	// 文件上传
	@SuppressLint("NewApi")
	private void upload(final FileInfo info, final Bitmap bitmap){
		try {
			// The network call runs off the main thread, and its result goes back through
			// mHandler.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("UserID", mLogin.getUserid());// 个人信息
					params.put("action", "userpic");// 动作设置

					String result = HttpUtils.httpPost("http://userpic.example/Upload.ashx", params, info);

					Message msg = mHandler.obtainMessage(1);
					msg.obj = bitmap;
					msg.what = 1;
					Bundle bde = new Bundle();
					bde.putString("user_logo", result);
					msg.setData(bde);
					// Any non-empty response counts as success.
					msg.arg1 = TextUtils.isEmpty(result) ? 0 : 1;
					mHandler.sendMessage(msg);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
