/*
 * Static helpers that keep a local EnshrineManager table in step with calls to one remote
 * YouXi.ashx endpoint, and fetch a code for a game. Each method builds a form parameter list with
 * an action name and starts a RequestTask. An anonymous RequestListener then updates the
 * activity's UI or the local database, and passes the raw result on to an optional caller
 * listener. Adding an entry writes the local row before the server call; removing one calls the
 * server first and deletes locally only when it answers true.
 */
package com.zenteno.youxihezi.util;

import android.text.TextUtils;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.activities.user.PackageCodeDialog;
import com.zenteno.youxihezi.databses.EnshrineManager;
import com.zenteno.youxihezi.model.MyFavIDToID;
import com.zenteno.youxihezi.model.json.TokenPackage;
import com.zenteno.youxihezi.rsa.RsaHelper;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ActivityUtils {


	/**
	 * @param activity
	 * @param gameId
	 *            获取游戏礼包号
	 */
	public static void getPackage(final BaseActivity activity, int gameId, String userid) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "getlibaodetailbyuserrsa"));
		params.add(new BasicNameValuePair("ID", gameId + ""));
		params.add(new BasicNameValuePair("userid", userid));
		new RequestTask("http://data.gamehub.example/YouXi.ashx", params, TokenPackage.class, 1, new RequestListener() {

			@Override
			public void onSuccess(Object result) {
				// Both callbacks hide the activity's progress dialog first, so the dialog is
				// cleared whatever the outcome.
				activity.goneProgressDialog();
				TokenPackage tp = (TokenPackage) result;
				// The code is turned into a string by concatenation before the emptiness check,
				// and the dialog receives that same string form.
				final String code = tp.getCode() + "";
				if (!TextUtils.isEmpty(code)) {

					new PackageCodeDialog(activity, tp.getCode() + "").show();
				} else {
					activity.showToast("已经领取完了，下次再来吧");
				}

			}

			@Override
			public void onFailure(String errorMsg) {
				activity.goneProgressDialog();
				activity.showToast(errorMsg);
			}
		});

	}

	/**
	 * Nothing is sent when a row for toID, type and uid already exists, or when the local insert
	 * returns a row id of zero or less; in both cases listener is never called.
	 */
	public static void enshrine(BaseActivity activity, final int toID, final int type, final int uid,
			String userid, final RequestListener listener) {
		final BaseActivity act = activity;
		final EnshrineManager em = new EnshrineManager(activity);
		MyFavIDToID favs = em.getMyFavID(toID, type, uid);
		if (favs != null) {
			activity.showToast("您已收藏过了哦");
		} else {
			final MyFavIDToID fav = new MyFavIDToID();
			fav.setToID(toID);
			fav.setType(type);
			// The local row is written before the request so the UI can report success at once;
			// the server reply later either stamps it with the server id or removes it.
			long result= em.insertEnshrine(fav, uid);
			if(result>0){
				act.showToast("收藏成功！");
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "createmyfav"));
				params.add(new BasicNameValuePair("ToID", toID + ""));
				params.add(new BasicNameValuePair("UserID", userid));
				params.add(new BasicNameValuePair("TYPE", type + ""));
				new RequestTask("http://data.gamehub.example/YouXi.ashx", params, String.class, 1, new RequestListener() {

					@Override
					public void onSuccess(Object result) {
						Globals.log("enshrine:::::::" + result.toString());
						// The reply body is read as a number: a positive value, e.g. 57, is stored
						// as the row's server id through updateEnshrine, while zero or a negative
						// value rolls back the local insert.
						int res=Integer.valueOf(result.toString());
						if(res>0){
							em.updateEnshrine(res, toID, type, uid);
						}else{
							em.deleteEnshrine(toID, type, uid);
						}
						if (listener != null) {
							listener.onSuccess(result);
						}

					}

					@Override
					public void onFailure(String errorMsg) {
						if (listener != null) {
							listener.onFailure(errorMsg);
						}
					}
				});
			}
		}
	}

	/**
	 * Looks up the local row for toID, type and uid and cancels it by its stored ID; when no row
	 * exists nothing is sent and listener is not called.
	 */
	public static void cancelEnshrine(BaseActivity activity, int toID,
			int type, int uid, String userid, RequestListener listener) {
		EnshrineManager em = new EnshrineManager(activity);
		MyFavIDToID myFav = em.getMyFavID(toID, type, uid);
		if (myFav != null) {
			String idStr = myFav.getID()+"";
			cancelEnshrine(activity, idStr, userid, uid, listener);
		}
	}
	
	/**
	 * enshrineIDs is encrypted with the RSA public key kept by AppPeizhiMyPref, so saveRsapbk must
	 * have run earlier, otherwise getRsapbk yields an empty string; local rows are deleted only
	 * after the server returns true.
	 */
	public static void cancelEnshrine(final BaseActivity activity, final String enshrineIDs,
			final String userid, final int uid, final RequestListener listener) {
		String idString = RsaHelper.encryptDataFromStr(
				enshrineIDs, new AppPeizhiMyPref(activity).getRsapbk());
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "deletemyfav"));
		params.add(new BasicNameValuePair("idString", idString));
		params.add(new BasicNameValuePair("userid", userid));
		new RequestTask("http://data.gamehub.example/YouXi.ashx", params, Boolean.class, 1, new RequestListener() {

			@Override
			public void onSuccess(Object result) {
				boolean isResult=(Boolean) result;
				if (isResult) {
					EnshrineManager em = new EnshrineManager(activity);
					// The success toast appears only when at least one local row matched the ID
					// string; the caller's listener is told the result either way.
					if (em.deleteEnshrine(enshrineIDs, uid) > 0) {
						activity.showToast("取消成功！");
					}
				} else {
					activity.showToast("取消失败！");
				}
				if (listener != null) {
					listener.onSuccess(result);
				}

			}

			@Override
			public void onFailure(String errorMsg) {
				if (listener != null) {
					listener.onFailure(errorMsg);
				}
			}
		});
	}

}
