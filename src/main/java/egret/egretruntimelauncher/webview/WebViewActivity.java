/*
 * Routes a launch intent to one of three game entry paths and hosts the web path itself. onCreate
 * reads the engine type, orientation, game ids and URLs from intent extras. It then takes one of
 * three paths: it configures GameConfiguration and hands off to GamePlayActivity, or it downloads
 * the CocosPlayTiny SDK and hands off to GameHallActivity, or it loads the game URL into a
 * full-screen WebView. The two hand-off paths finish this activity after starting the next one.
 * The web path stays and shows a progress dialog that a timer-driven Handler message dismisses. A
 * two-press back gesture guards against leaving a running game.
 */
package egret.egretruntimelauncher.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.chukong.cocosplay.tiny.CocosPlayTiny;
import com.chukong.cocosplay.tiny.callback.OnCocosPlaySDKDownloadListener;
import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.weigame.cocos.GameHallActivity;

import egret.egretruntimelauncher.GamePlayActivity;
import egret.egretruntimelauncher.config.GameConfiguration;
import egret.egretruntimelauncher.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WebViewActivity extends BaseActivity implements IGameEngine {

    public static final String YINQINGTYPE = "YINQINGTYPE";
    public static final String BAILUGAMEID = "BAILUGAMEID";
    public static final String LANDSCAPE = "LANDSCAPE";
    public static final String GAME_URL = "GAME_URL";
    public static final String BAILUGAMEURL = "BAILUGAMEURL";
    public static final String BAILUQUDAOID = "BAILUQUDAOID";
    public static final String NEEDENGINE = "NEEDENGINE";
    private static String TAG = "WebViewActivity";
    /**
     * Window in milliseconds within which a second back press exits; a press after it only shows
     * the warning again.
     */
    public static final int DELAY_TIME = 2500;
    /**
     * 1是白鹭，2为egert,3是cocos
     */
    private int mEngineType;
    private int mLandscape;
    private WebView mWebView;

    private String Landscape;
    private String mGameURL, mRuntimeGameUri, mRuntimeGameId, mRuntimeQuDaoId;
    private GameConfiguration gameConf;
    private long mDelayTime;
    private ProgressBar mLoadingProgress;
    private ProgressBar mLoadingCircleProgress;
    private int time = 1000;
    private Timer timer;
    private Handler cocoshandler = new Handler();
    private boolean mLoaded;
    private int mNeedEngine;
    /**
     * Runs on the thread that created the activity, so the dialog is dismissed there; it acts only
     * on what 1, which arrives once per timer tick.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismisProgressDialog();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Fires on the Timer's own thread, so it posts a message instead of touching views; a
     * TimerTask can be scheduled only once, which matches the single schedule call in
     * createGameEnter.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameConf = GameConfiguration.getInstance(this);
        LogUtil.setLEVEL(1);
        // Missing extras default to 0, and type 0 always ends in the web branch below.
        mEngineType = getIntent().getIntExtra(YINQINGTYPE, 0);
        mLandscape = getIntent().getIntExtra(LANDSCAPE, 0);
        //白鹭传过来的
        mRuntimeGameId = getIntent().getStringExtra(BAILUGAMEID);
        mRuntimeQuDaoId = getIntent().getStringExtra(BAILUQUDAOID);
        mRuntimeGameUri = getIntent().getStringExtra(BAILUGAMEURL);
        //游戏玩家传过来的
        mGameURL = getIntent().getStringExtra(GAME_URL);
        mNeedEngine = getIntent().getIntExtra(NEEDENGINE, 0);
        // With NEEDENGINE 1 the engine type alone decides the path; otherwise type 1 also needs a
        // non-empty mRuntimeGameUri and type 3 a non-empty mGameURL, else the launch falls back to
        // the web page. For example, type 3 with an empty GAME_URL and NEEDENGINE 0 ends in
        // createGameEnter.
        if (mNeedEngine == 1) {
            if (mEngineType == 1) {
                //白鹭
                createBailuGameEnter();
            } else if (mEngineType == 3) {
                //cocos
                createCocosGameEnter();
            } else {
                //web
                showProgressDialog();
                createGameEnter();
            }
        } else {
            if (mEngineType == 1 && mRuntimeGameUri != null && !mRuntimeGameUri.equals("")) {
                //白鹭
                createBailuGameEnter();
            } else if (mEngineType == 3 && mGameURL != null && !mGameURL.equals("")) {
                //cocos
                createCocosGameEnter();
            } else {
                //web
                showProgressDialog();
                createGameEnter();
            }
        }
    }

    private void createCocosGameEnter() {
        setContentView(R.layout.cocos_prepare_sdk);
        mLoadingCircleProgress = (ProgressBar) findViewById(R.id.loading_circle_progress);
        mLoadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        // Sets the minimum time the preparation screen stays up; startCocosGame waits for this
        // flag even if the SDK is ready sooner.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
            }
        }, 1000);
        CocosPlayTiny.prepareCocosPlaySDK(new OnCocosPlaySDKDownloadListener() {
            @Override
            public void onStart(String initData) {
                // Swaps the indeterminate spinner for the determinate bar once downloading starts.
                mLoadingCircleProgress.setVisibility(View.GONE);
                mLoadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(int iCurrentSize, int iTotalSize) {
                // Converts sizes to a percentage, e.g. 512 of 2048 gives 0.25 and a bar value of
                // 25; the cast truncates, so 99.9 percent shows 99.
                float f = (float) iCurrentSize / (float) iTotalSize;
                int progress = (int) (f * 100);
                mLoadingProgress.setProgress(progress);
            }

            @Override
            public void onSuccess(String str) {
                startCocosGame();
            }

            @Override
            public void onFailed(String str) {
                // Replaces this failure code with a message saying the device is not supported;
                // any other code is shown as received, and the activity stays open.
                if (str.equals("inject_failed")) {
                    str = "暂不支持该设备";
                }
                Toast.makeText(WebViewActivity.this, "失败 : " + str, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(WebViewActivity.this, "下载取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startCocosGame() {
        // Polls every 100 ms on the same handler until the one-second flag is set, so the hall
        // never opens earlier than about a second after preparation began.
        if (!mLoaded) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCocosGame();
                }
            }, 100);
        } else {
            Intent intent = new Intent(this, GameHallActivity.class);
            intent.putExtra("gameurl", mGameURL);
            intent.putExtra("landscape", mLandscape);
            startActivity(intent);
            // Finishing removes this launcher screen from the back stack, so back from the game
            // hall does not return here.
            finish();
        }
    }

    private void createBailuGameEnter() {
        //去除标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only value 1 selects landscape; any other value passes a single space as the
        // orientation.
        if (mLandscape == 1) {
            Landscape = "landscape";
        } else {
            Landscape = " ";
        }
        //这里是白鹭游戏的相关设置
        gameConf.setGameId(mRuntimeGameId);
        gameConf.setGameUrl(mRuntimeGameUri);
        gameConf.setSpId(mRuntimeQuDaoId);
        gameConf.setNestMode("2");
        gameConf.setCoopMode("sdk");
        gameConf.setChannelTag(" ");
        gameConf.setScreenOrientation(Landscape);
        Intent intent = new Intent(this, GamePlayActivity.class);
        startActivity(intent);
        finish();
    }

    private void createGameEnter() {
        if (mLandscape == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Called before setContentView, as Android requires, otherwise the feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mWebView = new WebView(this);
        setContentView(mWebView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Caps the application cache at 8 * 1024 * 1024 = 8388608 bytes, stored in a private app
        // directory named cache.
        final int MAX_SIZE = 8 * 1024 * 1024;
        webSettings.setAppCacheMaxSize(MAX_SIZE);
        String appCachePath = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link navigation inside this
                // WebView instead of an external browser.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants double the requested space whenever the cache hits its quota, e.g. 4 MB
                // needed becomes an 8 MB quota.
                quotaUpdater.updateQuota(spaceNeeded * 2);
            }
        });
        mWebView.loadUrl(mGameURL);
        timer = new Timer();
        // First dismissal happens 3 seconds after loading starts, then repeats every second until
        // onDestroy cancels the timer.
        timer.schedule(task, 3000, 1000); // 3s后执行task,经过1s再次执行
    }

    @Override
    public void onPause() {
        // Type 0 always takes the web branch in onCreate, so mWebView exists here; reloading
        // restarts the page whenever the activity leaves the foreground.
        if (mEngineType == 0) {
            mWebView.reload();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // mDelayTime starts at 0, so the first press always warns. E.g. a press at 10000 ms warns
        // and stores 10000; a press at 11000 exits since 12500 is not below 11000; a press at
        // 13000 warns again.
        if (mDelayTime + DELAY_TIME < System.currentTimeMillis()) {
            Toast.makeText(this, "确定要退出正在玩的游戏嘛？", Toast.LENGTH_SHORT).show();
            mDelayTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void start() {

    }

    @Override
    protected void onDestroy() {
        // timer is null on the SDK hand-off paths, as only createGameEnter creates it.
        if (timer != null) {
            timer.cancel();
        }
        // Dismisses here too because the activity may be destroyed before the timer's first tick.
        dismisProgressDialog();
        if (mWebView != null) {
            // Releases the WebView's native resources; mWebView is only created on the web path.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
