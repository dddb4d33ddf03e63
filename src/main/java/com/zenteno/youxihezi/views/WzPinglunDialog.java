/*
 * Dialog for posting a comment on an article. Commit trims the input and posts it with the user
 * name and article id on a PostThread tagged 123, then closes at once. The reply arrives later in
 * mHandler, which outlives the dialog. On a "true" reply it builds a local comment from the saved
 * text and inserts it at the head of the caller's list. It then refreshes the caller's adapter, so
 * the list and adapter passed in are mutated.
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
import com.zenteno.youxihezi.adapter.WzCommentsAdapter;
import com.zenteno.youxihezi.impl.DownloadImpl;
import com.zenteno.youxihezi.model.WenzhangComment;
import com.zenteno.youxihezi.net.PostThread;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WzPinglunDialog extends Dialog implements
		android.view.View.OnClickListener {
	Button bt_dialog_cancel;
	Button bt_commit;
	EditText et_evaluate_content;
	Context mContext;
	/**
	 * Sent to the server as ArticleID.
	 */
	int gameid;
	private WzCommentsAdapter commentsAdapter;
	private List<WenzhangComment> comments;
	private String mUserName;
	/**
	 * A no-argument Handler binds to the constructing thread's looper, so the dialog must be
	 * created on a looper thread such as the UI thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes 3 to 6 are all reported as a failed comment.
			case 3:
			case 4:
			case 5:
			case 6:
				Toast.makeText(mContext, "评论失败", Toast.LENGTH_SHORT).show();
				break;
			// Matches the request code passed to PostThread in onClick.
			case 123:
				// Only the exact body "true" counts as success; any other reply leaves the list
				// unchanged with no message.
				if (((String) msg.obj).equals("true")) {
					WenzhangComment wenzhangComment = new WenzhangComment();
					wenzhangComment.setContent(pinglun);
					wenzhangComment.setUserName(mUserName);
					wenzhangComment.setCreateDate(FileUtil.getStandardDateTime());
					// The new comment is added at index 0 with the device's current time rather
					// than being re-fetched.
					comments.add(0, wenzhangComment);
					commentsAdapter.notifyDataSetChanged();
					Toast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT).show();
					DownloadImpl.getInstance().notifyWenzhangpinlun(mContext);
				}
				break;
			}
		};
	};
	/**
	 * Last submitted text, kept so the handler can build the local comment when the reply arrives.
	 */
	String pinglun;

	public WzPinglunDialog(Context context, int theme, String userName, int id, WzCommentsAdapter commentsAdapter, List<WenzhangComment> comments) {
		super(context, theme);
		mContext = context;
		gameid = id;
		mUserName = userName;
		this.commentsAdapter = commentsAdapter;
		this.comments = comments;
		View view = LayoutInflater.from(context).inflate(R.layout.wzpinglun_dialog, null);
		bt_dialog_cancel = (Button) view.findViewById(R.id.bt_dialog_cancel);
		et_evaluate_content = (EditText) view.findViewById(R.id.et_evaluate_content);
		bt_commit = (Button) view.findViewById(R.id.bt_commit);
		bt_commit.setOnClickListener(this);
		bt_dialog_cancel.setOnClickListener(this);
		this.setCanceledOnTouchOutside(true);
		this.setContentView(view);
		this.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_dialog_cancel:
			this.dismiss();
			break;

		case R.id.bt_commit:
			// Trimming makes whitespace-only input count as empty: "   " becomes "" and produces
			// the empty-content toast.
			pinglun = et_evaluate_content.getText().toString().trim();
			if(!"".equals(pinglun)){
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("Content", pinglun));
				// Client IP is always sent as the fixed value "0".
				params.add(new BasicNameValuePair("CreateIP", "0"));
				params.add(new BasicNameValuePair("ArticleID", gameid+""));
				params.add(new BasicNameValuePair("UserName", mUserName));
				Toast.makeText(mContext, "发表评论中...", Toast.LENGTH_SHORT).show();
				new PostThread(mContext, 123, "http://data.gamebox.example/youxi.ashx?action=createarticlecomment", mHandler, params).start();
				this.dismiss();
			}else {
				Toast.makeText(mContext, "评论内容不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	

}
