// Stand-in for the Tencent GDT ads SDK (not the real one): the banner size constant.
package com.qq.e.ads;

public enum AdSize {
	BANNER
}
