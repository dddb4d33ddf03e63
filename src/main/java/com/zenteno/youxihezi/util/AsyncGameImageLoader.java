package com.zenteno.youxihezi.util;

/**
 * 游戏图标的异步加载器，与 AsyncDetailBigImageLoader 相同(共用其内存缓存和 GameImageCallback)。
 */
public class AsyncGameImageLoader extends AsyncDetailBigImageLoader {
}
