// Stand-in for the Tencent GDT ads SDK (not the real one): an empty banner view. It never shows an
// ad: fetchAd tells the listener onNoAd.
package com.qq.e.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String appId, String posId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void fetchAd(AdRequest request) {
		if (listener != null) {
			listener.onNoAd();
		}
	}
}
