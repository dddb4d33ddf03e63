// Stand-in for the Tencent GDT ads SDK (not the real one): an ad request that only keeps its
// refresh interval.
package com.qq.e.ads;

public class AdRequest {
	private int refresh;

	public void setRefresh(int refresh) {
		this.refresh = refresh;
	}

	public int getRefresh() {
		return refresh;
	}
}
