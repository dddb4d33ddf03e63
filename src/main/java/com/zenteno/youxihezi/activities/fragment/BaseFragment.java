/*
 * Abstract support-library fragment that makes each subclass implement requestList, which takes an
 * untyped argument.
 */
package com.zenteno.youxihezi.activities.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

	public abstract void requestList(Object object);
}
