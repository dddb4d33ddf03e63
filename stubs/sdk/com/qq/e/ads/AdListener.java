// Stand-in for the Tencent GDT ads SDK (not the real one): the banner callbacks the app implements.
package com.qq.e.ads;

public interface AdListener {
	void onNoAd();

	void onBannerClosed();

	void onAdReceiv();

	void onAdExposure();

	void onAdClicked();
}
