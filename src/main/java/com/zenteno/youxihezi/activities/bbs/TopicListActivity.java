/*
 * Shows a paged list of forum topics for one plate, with tabs for new and essence topics, a card
 * for the plate's game and a strip of recently visited plates. selectPlate and the tabs change
 * mPlateID or mCommend and then call refreshData. refreshData resets paging and sets isClear, so
 * requestTopic's callback replaces the list instead of appending; a pull up loads the next page
 * with isClear off. For plate IDs of 0 or below, a null entry is kept at index 0 whenever the
 * plate history is not empty, and TopicAdapter draws it as history buttons. A positive plate ID
 * fetches game details on a background thread, and the handler fills the game card from message
 * 131.
 */
package com.zenteno.youxihezi.activities.bbs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.download.DownLoadHelper;
import com.zenteno.youxihezi.databses.EnshrineManager;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.model.Plate;
import com.zenteno.youxihezi.model.Topic;
import com.zenteno.youxihezi.model.json.TopicList;
import com.zenteno.youxihezi.net.GetThread;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;
import com.zenteno.youxihezi.views.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class TopicListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys this activity puts on the intents it sends to the reply and send screens.
     */
    public static final String PARAM_TOPIC = "TOPIC";
    public static final String PARAM_TOPIC_PLATE = "TOPIC_PLATE";
    public static final String PARAM_GAME_ID = "TOPIC_GAME";

    public static final String PARAM_SEND_TOPIC = "SEND_TOPIC";
    public static final String ACTION_TOPIC = "createtopic";

    /**
     * These codes let onActivityResult tell a return from the send screen apart from a return from
     * a topic's replies.
     */
    private static final int REQUEST_CODE_SEND = 10001;
    private static final int REQUEST_CODE_REPLY = 10002;

    private TextView mTitleTextView;
    private ImageView mGamePicImageView;
    private TextView mNameTextView, mVersionSizeTextView;
    private ImageView mStarImageView;
    private Button mDownLoadButton;
    private RelativeLayout mReplyGameLinearLayout;
    private RefreshListView mListView;
    private TopicAdapter mTopicAdapter;
    private List<Topic> mTopicList;

    private Game mGame;
    /**
     * Next page to request: requestTopic sends it and then advances it, and a failed request steps
     * it back.
     */
    private int mCurrentPage = 1;
    private TextView mNewTextView;
    private TextView mEnssenceTextView;
    /**
     * Value of the iscommend request parameter: "0" for the new tab and "1" for essence, which is
     * the tab selected at start.
     */
    private String mCommend = "1";

    // 刷新数据
    private boolean isClear = false;

    /**
     * px25 holds 30 dp in pixels and sizes avatars in the adapter; px50 holds 50 dp and sizes the
     * game icon.
     */
    private int px25, px50;

    /**
     * "0" is the default plate, titled 公共区. IDs of 0 or below show the history strip, and IDs
     * above 0 also load a game card.
     */
    private String mPlateID = "0";
    /**
     * Tells the success callback whether to put the null history entry back at index 0 after
     * clearing.
     */
    private boolean isShowHistory;

    /**
     * Only what 131 carries a Game and updates the card; GetThread's error messages are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what != 131) {
                return;
            }
            mGame = (Game) msg.obj;
            String imagUrl = mGame.getIconUrl();
            // The icon cache name joins the ID, the version with dots turned into underscores, and
            // the pinyin name: game 42, version "1.2.0", pinyin "abc" gives "small_42_1_2_0_abc".
            String name = "small_" + mGame.getID() + "_"
                    + mGame.getVersion().replaceAll("\\.", "_") + "_"
                    + mGame.getNamePinYin();
            // The star rating picks a drawable by name, e.g. 4 stars gives "s4".
            int imageRes = Globals.createDrawableByIdentifier(mActivity,
                    "s" + mGame.getStar());
            String version = getString(R.string.game_verion_size,
                    mGame.getVersion(), mGame.getFileSize());
            switch (msg.what) {
                case 131:
                    showView(mReplyGameLinearLayout);
                    downloadImage(mGamePicImageView, name, imagUrl, px50, px50);

                    mNameTextView.setText(mGame.getName());
                    mStarImageView.setImageResource(imageRes);
                    mVersionSizeTextView.setText(version);

                    setDownLoadButton(mGame.getProductID(), mDownLoadButton);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        setupView();
    }

    @SuppressLint("NewApi")
    private void setupView() {
        px25 = Constant.dip2px(mActivity, 30);
        px50 = Constant.dip2px(mActivity, 50);

        mReplyGameLinearLayout = (RelativeLayout) findViewById(R.id.reply_game);
        mGamePicImageView = (ImageView) findViewById(R.id.reply_game_detail_pic);
        mNameTextView = (TextView) findViewById(R.id.reply_game_detail_name);
        mStarImageView = (ImageView) findViewById(R.id.reply_game_detail_star);
        mVersionSizeTextView = (TextView) findViewById(R.id.reply_game_detail_version);

        mDownLoadButton = (Button) findViewById(R.id.reply_game_detail_download);
        mDownLoadButton.setOnClickListener(this);
        mReplyGameLinearLayout.setOnClickListener(this);

        mNewTextView = (TextView) findViewById(R.id.topic_new);
        mNewTextView.setVisibility(View.VISIBLE);
        // Each tab marks itself, moves the underline to itself, reloads from page 1 and scrolls
        // back to the top.
        mNewTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(v, 0);
                mListView.setSelection(0);
            }
        });
        mEnssenceTextView = (TextView) findViewById(R.id.topic_essence);
        mEnssenceTextView.setVisibility(View.VISIBLE);
        mEnssenceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(v, 1);
                mListView.setSelection(0);
            }
        });

        // Essence starts selected to match the initial mCommend of "1". The relative
        // compound-drawable setter needs API 17, which is why lint is suppressed here.
        mEnssenceTextView.setSelected(true);
        mEnssenceTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.topic_bottom_line);

        // The three shortcut buttons share onClick, which reads a Plate from each button's tag.
        findViewById(R.id.topic_game_one).setOnClickListener(this);
        findViewById(R.id.topic_game_two).setOnClickListener(this);
        findViewById(R.id.topic_game_three).setOnClickListener(this);


        mTitleTextView = (TextView) findViewById(R.id.common_title);
        mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.right_topic_list, 0);
        mTitleTextView.setCompoundDrawablePadding(5);
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setOnClickListener(this);
        mTitleTextView.setText("公共区");

        Button button = (Button) findViewById(R.id.send_topic);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(this);

        mListView = (RefreshListView) findViewById(R.id.topic_list);
        // A click on the null history row is ignored. A topic opens its replies, titled with the
        // saved plate name of its game, or 公共区 when no plate is saved.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                Topic t = (Topic) adapterView.getAdapter().getItem(position);
                if (t != null) {
                    EnshrineManager hm = new EnshrineManager(mActivity);
                    Plate p = hm.getPlate("" + t.getGameID());
                    Intent intent = new Intent(mActivity, ReplyListActivity.class);
                    intent.putExtra(PARAM_TOPIC, t.getID());
                    intent.putExtra("TOPIC_title", p == null ? "公共区" : p.getName());
                    intent.putExtra(PARAM_GAME_ID, "" + t.getGameID());
                    startActivityForResult(intent, REQUEST_CODE_REPLY);
                }
            }
        });
        // A pull up keeps isClear off, so the next page is appended; a pull down starts over from
        // page 1.
        mListView.setonRefreshListener(new RefreshListView.onRefreshListener() {
            @Override
            public void onPullUpRefresh() {
                isClear = false;
                requestTopic();
            }

            @Override
            public void onPullDownRefresh() {
                refreshData();
            }
        });

        mTopicList = new ArrayList<Topic>();

        // The history placeholder is added before the adapter is attached, so the first draw
        // already has it when any history exists.
        addNullTopic();

        // Action 1 makes each row show its topic's update date.
        mTopicAdapter = new TopicAdapter(this, mTopicList, px25, px25, 1);
        mListView.setAdapter(mTopicAdapter);

        Intent param = getIntent();
        String name = param.getStringExtra("game");
        String plateID = param.getStringExtra("game_id");
        // When both a plate name and an ID are passed in, the screen goes straight to that plate.
        // Otherwise it loads plate "0", and initGame hides the game card.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(plateID)) {
            mPlateID = plateID;
            selectPlate(plateID, name);
        } else {
            requestTopic();
            initGame();
        }
    }

    @SuppressLint("NewApi")
	private void switchTab(View v, int type) {
        if (type == 0) {
            v.setSelected(true);
            mNewTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.topic_bottom_line);
            mEnssenceTextView.setSelected(false);
            mEnssenceTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        } else if (type == 1) {
            v.setSelected(true);
            mEnssenceTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.topic_bottom_line);
            mNewTextView.setSelected(false);
            mNewTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }
        mCommend = "" + type;
        refreshData();
    }

    /**
     * Sends the request on a GetThread that reports back to the given handler under the given what
     * code.
     */
    public void requestGameDetail(Handler handler, int what, String gameID) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("id", gameID);
        String urlString = getUrlWithParam(
                "http://data.gamebox.example/YouXi.ashx?action=getgameforwebmobile",
                paramsMap);
        GetThread thread = new GetThread(mActivity, what, urlString, handler);
        thread.start();
    }

    private void refreshData() {
        // isClear makes the next response replace the list rather than append to it.
        isClear = true;
        mCurrentPage = 1;
        requestTopic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply_game:
                if (mGame != null) {
                    startActivityForGameDetail(mGame.getID());
                }
                break;
            case R.id.reply_game_detail_download:
                if (mGame != null) {
                    // Selecting the button and then setting enabled to the inverse of selected
                    // disables it, so further taps do nothing once the download has started.
                    DownLoadHelper.getInstance(mActivity).startDownload(mGame);
                    v.setSelected(true);
                    v.setEnabled(!v.isSelected());
                }
                break;
            case R.id.topic_game_one:
            case R.id.topic_game_two:
            case R.id.topic_game_three:
                // A shortcut without a Plate tag does nothing.
                Plate p = (Plate) v.getTag();
                if (p != null) {
                    selectPlate("" + p.getGameID(), p.getName());
                }
                break;
            case R.id.common_title:
                showTopicPopup(mPlateID, v);
                break;
            case R.id.send_topic:
                // Without a logged-in user, the login screen opens instead of the send screen.
                LoginInfo info = DataUtils.getLoginUser(mActivity);
                if (info != null) {
                    Intent send_intent = new Intent(mActivity, SendTopicActivity.class);
                    send_intent.putExtra(PARAM_TOPIC_PLATE, mPlateID);
                    send_intent.putExtra(PARAM_SEND_TOPIC, ACTION_TOPIC);
                    startActivityForResult(send_intent, REQUEST_CODE_SEND);
                } else {
                    startActivityForLogin(1);
                }
                break;
        }
    }

    private void requestTopic() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("action",
                "gettopicbygameidnocontent"));
        // The post-increment sends the current page and then advances the counter: after a refresh
        // this sends page 1 and leaves 2 for the next pull up.
        params.add(new BasicNameValuePair("page", mCurrentPage++ + ""));
        params.add(new BasicNameValuePair("size", "10"));
        params.add(new BasicNameValuePair("GameID", mPlateID));
        params.add(new BasicNameValuePair("iscommend", mCommend));
        new RequestTask("http://data.gamebox.example/YouXi.ashx", params, TopicList.class, 1,
                new RequestListener() {

                    @Override
                    public void onSuccess(Object result) {
                        boolean hasNextPage = false;
                        TopicList tl = (TopicList) result;
                        // A null page leaves the list untouched; an empty page does too, unless it answers a refresh.
                        if (tl.getList() != null && (isClear || !tl.getList().isEmpty())) {
                            // On a refresh, the list is cleared and the null history row restored
                            // when isShowHistory is set, before the new page is added.
                            if (isClear) {
                                mTopicList.clear();

                                if (isShowHistory) {
                                    addNullTopic();
                                }
                            }
                            mTopicList.addAll(tl.getList());
                            // The adapter learns the plate only now, so title prefixes match the
                            // plate these topics came from.
                            mTopicAdapter.setPlateID(mPlateID);
                            mTopicAdapter.notifyDataSetChanged();
                            if (isClear) {
                                mListView.setSelection(0);
                            }
                        }
                        // The loaded count includes the null history row when it is present; the
                        // flag is passed as true once that count reaches the server's totalCount.
                        if (mTopicList.size() >= tl.getTotalCount()) {
                            hasNextPage = true;
                        }
                        mListView.onRefreshComplete(hasNextPage);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // Stepping the page back makes the next attempt ask for the same page
                        // again.
                        mCurrentPage--;
                        // isClear is passed through: true for a failed refresh, false for a failed
                        // page load.
                        mListView.onRefreshComplete(isClear);
                        showToast(errorMsg);
                    }

                });
    }

    @Override
    public void selectPlate(String plateID, String name) {
        // plateID is parsed as an integer, so it must be numeric. IDs of 0 or below turn history
        // on and save nothing; a positive ID is stored in history, e.g. "12" saves plate 12 under
        // this name.
        if (!TextUtils.isEmpty(plateID) && Integer.valueOf(plateID) <= 0) {
            isShowHistory = true;
        } else {
            isShowHistory = false;
            Plate p = new Plate(Integer.valueOf(plateID), name);
            mHistoryManager.insertHistory(p);
        }
        mPlateID = plateID;
        mTitleTextView.setText(name);
        // The refresh and the game-card request both run after mPlateID is set, because both read
        // it.
        refreshData();
        initGame();
    }

    private void addNullTopic() {
        // Inserts the placeholder and turns isShowHistory on only when history exists; with no
        // history, nothing changes.
        List<Plate> plist = getHistoryList();
        if (plist != null && !plist.isEmpty()) {
            isShowHistory = true;
            mTopicList.add(0, null);
        }
    }

    private void initGame() {
        // Only a positive plate ID has a game to show; any other ID hides the card.
        if (!TextUtils.isEmpty(mPlateID) && Integer.valueOf(mPlateID) > 0) {
            requestGameDetail(mHandler, 131,
                    mPlateID);
        } else {
            goneView(mReplyGameLinearLayout);
        }
    }

    public String getPlateID() {
        return mPlateID;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the send screen triggers a refresh, whatever the result code.
        if (requestCode == REQUEST_CODE_SEND) {
            refreshData();
        } else if (requestCode == REQUEST_CODE_REPLY) {
            // A reply screen that returns both a plate name and an ID switches the list to that
            // plate.
            if (data != null) {
                String name = data.getStringExtra("game");
                String plateID = data.getStringExtra("game_id");
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(plateID)) {
                    selectPlate(plateID, name);
                }
            }
        }
    }

}
