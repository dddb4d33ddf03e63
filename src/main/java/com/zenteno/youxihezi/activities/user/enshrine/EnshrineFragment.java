package com.zenteno.youxihezi.activities.user.enshrine;

import android.support.v4.app.Fragment;

/**
 * 收藏Fragment基类
 */
public abstract class EnshrineFragment extends Fragment{
    
    /**
     * True once the first page has been received.
     */
    public abstract boolean isLoad();
    
    /**
     * Page number for the next request.
     */
    public abstract int getPage();
    
    public abstract String getType();

    public abstract void requestList(Object result);

    /**
     * A page request failed: a later page is asked for again on the next load.
     */
    public abstract void onLoadFailed();

}
