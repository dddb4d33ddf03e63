// Stand-in for the Egret runtime launcher (not the real one): its numbered progress bar, here a
// plain horizontal ProgressBar from 0 to 100.
package egret.egretruntimelauncher.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class NumberProgressBar extends ProgressBar {

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(100);
	}
}
