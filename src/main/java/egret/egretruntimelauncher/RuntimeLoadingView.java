/*
 * Loading screen for the runtime launcher: a frame layout holding one relative layout, whose
 * background is the app icon drawable.
 */
package egret.egretruntimelauncher;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenteno.youxihezi.R;

import egret.egretruntimelauncher.webview.NumberProgressBar;

/*
 * 启动页面
 */
public class RuntimeLoadingView extends FrameLayout {

    @TargetApi(11)
    public RuntimeLoadingView(Context context) {
        super(context);

        param = new RelativeLayout(context);
        param.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The resource set on the next line replaces this colour as the background.
        param.setBackgroundColor(getResources().getColor(R.color.white));
        param.setBackgroundResource(R.drawable.icon);
        param.setGravity(24);
        this.addView(param);
    }

    private ProgressBar bar;
    private RelativeLayout param;
    private NumberProgressBar mProgressBar;
    private TextView tv;
    public void updateProgress(final String info, final int loadedNumber, final int totalNumber)
    {
        // Integer percentage with truncation: for example, 3 of 8 gives 300/8 = 37. A totalNumber
        // of zero throws ArithmeticException.
        int progress  = loadedNumber * 100 / totalNumber;
    }

    public void updateProgressSum(final int loadedNumber, final int totalNumber)
    {

        // Same truncating percentage as updateProgress, with the same zero-total exception.
        int progress  = loadedNumber * 100 / totalNumber;
    }
}
