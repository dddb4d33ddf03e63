/*
 * Dialog for writing a game comment with a one-to-five star rating. Star buttons update score and
 * their own images. The commit button checks the text, then starts a PostThread with the form
 * fields, mHandler and message code 111. When mHandler gets a success reply, it puts the new
 * comment at the head of the shared comments list and refreshes the caller's adapter. So the list
 * and adapter passed in must be the ones behind the visible comment list. The dialog shows itself
 * when constructed.
 */
package com.zenteno.youxihezi.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.adapter.GameCommentsAdapter;
import com.zenteno.youxihezi.model.GameComment;
import com.zenteno.youxihezi.net.PostThread;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GamePinglunDialog extends Dialog implements
		android.view.View.OnClickListener {
	Context mContext;
	Button bt_dialog_cancel;
	Button bt_commit;
	EditText et_evaluate_content;
	Button button1, button2, button3, button4, button5;
	/**
	 * The rating defaults to three stars and is sent as-is if no star button is pressed.
	 */
	int score = 3;
	String pinglun;
	String yonghuming;
	private String mUserName;
	private GameCommentsAdapter commentsAdapter;
	private List<GameComment> comments;
	/**
	 * aID is stored in gameid and sent as the GameID field. aUserName is both posted and set on
	 * the comment that is added locally.
	 */
	public GamePinglunDialog(Context context, String aUserName, int theme,
			int aID, GameCommentsAdapter aCommentsAdapter,
			List<GameComment> aComments) {
		super(context, theme);
		mContext = context;
		mUserName = aUserName;
		gameid = aID;
		commentsAdapter = aCommentsAdapter;
		comments = aComments;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.gamepinglun_dialog, null);

		bt_dialog_cancel = (Button) view.findViewById(R.id.bt_dialog_cancel);
		et_evaluate_content = (EditText) view
				.findViewById(R.id.et_evaluate_content);
		button1 = (Button) view.findViewById(R.id.button1);
		button2 = (Button) view.findViewById(R.id.button2);
		button3 = (Button) view.findViewById(R.id.button3);
		button4 = (Button) view.findViewById(R.id.button4);
		button5 = (Button) view.findViewById(R.id.button5);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		bt_commit = (Button) view.findViewById(R.id.bt_commit);
		bt_commit.setOnClickListener(this);
		bt_dialog_cancel.setOnClickListener(this);
		setCanceledOnTouchOutside(true);

		setContentView(view);
		show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_dialog_cancel:
			dismiss();
			break;
		// Each star case fills stars 1..n, empties the rest and sets score to n; e.g. button4
		// fills stars 1 to 4, empties star 5 and sets score = 4.
		case R.id.button1:
			button1.setBackgroundResource(R.drawable.start_full);
			button2.setBackgroundResource(R.drawable.star_empty);
			button3.setBackgroundResource(R.drawable.star_empty);
			button4.setBackgroundResource(R.drawable.star_empty);
			button5.setBackgroundResource(R.drawable.star_empty);
			score = 1;
			break;
		case R.id.button2:
			button1.setBackgroundResource(R.drawable.start_full);
			button2.setBackgroundResource(R.drawable.start_full);
			button3.setBackgroundResource(R.drawable.star_empty);
			button4.setBackgroundResource(R.drawable.star_empty);
			button5.setBackgroundResource(R.drawable.star_empty);
			score = 2;
			break;
		case R.id.button3:
			button1.setBackgroundResource(R.drawable.start_full);
			button2.setBackgroundResource(R.drawable.start_full);
			button3.setBackgroundResource(R.drawable.start_full);
			button4.setBackgroundResource(R.drawable.star_empty);
			button5.setBackgroundResource(R.drawable.star_empty);
			score = 3;
			break;
		case R.id.button4:
			button1.setBackgroundResource(R.drawable.start_full);
			button2.setBackgroundResource(R.drawable.start_full);
			button3.setBackgroundResource(R.drawable.start_full);
			button4.setBackgroundResource(R.drawable.start_full);
			button5.setBackgroundResource(R.drawable.star_empty);
			score = 4;
			break;
		case R.id.button5:
			button1.setBackgroundResource(R.drawable.start_full);
			button2.setBackgroundResource(R.drawable.start_full);
			button3.setBackgroundResource(R.drawable.start_full);
			button4.setBackgroundResource(R.drawable.start_full);
			button5.setBackgroundResource(R.drawable.start_full);
			score = 5;
			break;
		case R.id.bt_commit:
			// The text is trimmed, so whitespace-only input counts as empty and is rejected before
			// any request is made.
			pinglun = et_evaluate_content.getText().toString().trim();
			if ("".equals(pinglun)) {
				Toast.makeText(mContext, "评论内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Form fields for the comment request. ID, UserID and CreateIP are fixed at "0", the
			// device id is read from stored preferences, and numbers become strings by
			// concatenation with "".
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Content", pinglun));
			params.add(new BasicNameValuePair("CreateIP", "0"));
			params.add(new BasicNameValuePair("DeviceID",
					new AppPeizhiMyPref(mContext)
							.getString("DeviceUniqueID")));
			params.add(new BasicNameValuePair("GameID", gameid + ""));
			params.add(new BasicNameValuePair("ID", "0"));
			params.add(new BasicNameValuePair("Star", score + ""));
			params.add(new BasicNameValuePair("UserID", "0"));

			params.add(new BasicNameValuePair("UserName", mUserName));
			Toast.makeText(mContext, "发表评论中...", Toast.LENGTH_SHORT).show();
			// Message code 111 must match the success case handled in mHandler.
			new PostThread(mContext, 111,
					"http://data.gamebox.example/YouXi.ashx?action=createcomment",
					mHandler, params).start();
			break;
		}
	}

	/**
	 * Code 111 carries the server reply in msg.obj, and codes 3 to 6 show a failure toast. A 111
	 * reply other than "true" is ignored, and the dialog stays open for another try.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 111:
				// Requires msg.obj to be a non-null String for code 111.
				if (((String) msg.obj).equals("true")) {
					// Builds the entry from pinglun, the text read at commit time, so it appears
					// without a reload; index 0 puts it at the top of the list.
					GameComment comment = new GameComment();
					comment.setContent(pinglun);
					comment.setUserName(mUserName);
					comment.setCreateDate(FileUtil.getStandardDateTime());
					comments.add(0, comment);
					commentsAdapter.notifyDataSetChanged();

					Toast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT).show();
					dismiss();
				}
				break;
			case 3:
			case 4:
			case 5:
			case 6:
				Toast.makeText(mContext, "评论失败", Toast.LENGTH_SHORT).show();
			}
		}

	};
	/**
	 * Set in the constructor, before any click can read it.
	 */
	int gameid;

}
