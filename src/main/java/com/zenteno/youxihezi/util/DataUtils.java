/*
 * Persists login state in Android SharedPreferences through static helpers over three preference
 * files: one for the app's own account, one for the weigame account with its token and last played
 * game id, and a separate RSA-suffixed file for arbitrary string pairs. Each write uses commit,
 * which writes to disk synchronously before returning. Readers rebuild model objects from stored
 * values, and a user counts as logged in only while a positive id is stored.
 */
package com.zenteno.youxihezi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenteno.youxihezi.activities.weigame.model.Data;
import com.zenteno.youxihezi.activities.weigame.model.Token;
import com.zenteno.youxihezi.activities.weigame.model.gamedetail;
import com.zenteno.youxihezi.model.LoginInfo;

public class DataUtils {

	private static final String USER_LOGIN_INFO = "user_login_info";
	/**
	 * Has the same string as USER_LOGIN_INFO, so the user id string is stored under the same key
	 * name that also names the preference file.
	 */
	public static final String USER_ID = "user_login_info";
	public static final String ID = "id";
	public static final String USER_NAME = "user_name";
	public static final String USER_LEVEL = "user_level";
	public static final String USER_LOGO = "user_logo";
	public static final String USER_INTEGAL = "user_integal";
	public static final String USER_IS_CHECK = "is_check";
	public static final String USER_PASSWORD = "user_pwd";
	public static final String USER_SIGN = "user_sign";
	public static final String USER_BBS_TOPIC = "BBS_TOPIC";
	public static final String USER_BBS_REPLY = "BBS_REPLY";
	public static final String USER_MEDALS = "user_medals";
	public static final String USER_EMAIL = "user_email";

	/**
	 * Returns null unless an id above 0 has been stored; absent fields fall back to level 1,
	 * medals "1", zero counts and empty strings.
	 */
	public static LoginInfo getLoginUser(Context context) {
		LoginInfo user = null;
		SharedPreferences pref = context.getSharedPreferences(USER_LOGIN_INFO, Context.MODE_PRIVATE);
		int id = pref.getInt(ID, 0);
		if (id > 0) {
			user = new LoginInfo();
			user.setId(id);
			user.setUserid(pref.getString(USER_ID, ""));
			user.setUserName(pref.getString(USER_NAME, ""));
			user.setLevel(pref.getInt(USER_LEVEL, 1));
			user.setEmail(pref.getString(USER_EMAIL, ""));
			user.setAvatarUrl(pref.getString(USER_LOGO, ""));
			user.setJiFen(pref.getInt(USER_INTEGAL, 0));
			user.setCheckInNums(pref.getInt(USER_SIGN, 0));
			user.setBBSTopicNums(pref.getInt(USER_BBS_TOPIC, 0));
			user.setBBSReplyNums(pref.getInt(USER_BBS_REPLY, 0));
			user.setPassword(pref.getString(USER_PASSWORD, ""));
			user.setMedals(pref.getString(USER_MEDALS,"1"));
		}
		return user;
	}
	  /**
	   * Stores the weigame user's id, name and avatar from the token's data; a null token writes
	   * nothing, but a token whose getData() returns null throws. The id goes under the key
	   * USER_LOGIN_INFO, where getWeigameLoginUser reads it.
	   */
	  public static void cacheUser(Context content,Token T)
		{
			SharedPreferences pref=content.getSharedPreferences(WEIGAME_USER_LOGIN_INFO, Context.MODE_PRIVATE);
			if(T!=null){
				pref.edit()
				.putInt(USER_LOGIN_INFO, T.getData().getUserid())
		        .putString(USER_NAME, T.getData().getName())
				.putString(WEIGAME_USER_IMAGE, T.getData().getAvatar())
				.commit();
			}
		}
		
		/**
		 * Returns null when no positive user id was cached by cacheUser, otherwise a Data holding
		 * only id, name and avatar.
		 */
		public static Data getWeigameLoginUser(Context context)
		{
			
			SharedPreferences pref=context.getSharedPreferences(WEIGAME_USER_LOGIN_INFO, Context.MODE_PRIVATE);
			Data user=null;
			int uid=pref.getInt(USER_LOGIN_INFO, 0);
			if(uid>0){
				user=new Data();
				user.setUserid(pref.getInt(USER_LOGIN_INFO, 0));
				user.setName(pref.getString(USER_NAME, ""));
				user.setAvatar(pref.getString(WEIGAME_USER_IMAGE, ""));
			}
			return user;
		}
		/**
		 * Clears the whole weigame file, so the token and saved game id go too; the RSA-suffixed
		 * file is separate and keeps its entries.
		 */
		public static void clearWeigameCache(Context context)
		{
			SharedPreferences pref=context.getSharedPreferences(WEIGAME_USER_LOGIN_INFO, Context.MODE_PRIVATE);
			pref.edit().clear().commit();
		}
			public static void cacheWeigameToken(Context context,String TOKEN)
			{
				SharedPreferences pref=context.getSharedPreferences(WEIGAME_USER_LOGIN_INFO, Context.MODE_PRIVATE);
				pref.edit().putString(WEIGAME_TOKEN, TOKEN).commit();
				
			}
		
		/**
		 * Returns an empty string when no token has been cached or after clearWeigameCache.
		 */
		public static String getWeigameToken(Context context)
		{
			SharedPreferences pref=context.getSharedPreferences(WEIGAME_USER_LOGIN_INFO, Context.MODE_PRIVATE);
			String Token=pref.getString(WEIGAME_TOKEN, "");
			return Token;
		}
		
		/**
		 * Uses its own file, WEIGAME_USER_LOGIN_INFO plus "RSA", so these pairs survive
		 * clearWeigameCache.
		 */
		public static void putWeigameRsaStr(Context context,String key,String value)
		{
			SharedPreferences pref=context.getSharedPreferences(WEIGAME_USER_LOGIN_INFO+"RSA", Context.MODE_PRIVATE);
			pref.edit().putString(key, value).commit();
		}
		public static String getWeigameRsaStr(Context context,String key)
		{
			SharedPreferences pref=context.getSharedPreferences(WEIGAME_USER_LOGIN_INFO+"RSA", Context.MODE_PRIVATE);
			return pref.getString(key, "");
		}
		public static void cachePlayGame(Context context, gamedetail g) {
			SharedPreferences pref = context.getSharedPreferences(WEIGAME_USER_LOGIN_INFO, Context.MODE_PRIVATE);
			pref.edit().putInt(SAVE_GAMEID, g.getID()).commit();
		}

		/**
		 * Never returns null: the result is a fresh gamedetail with only the id set, 0 if none was
		 * cached.
		 */
		public static gamedetail getPlayGame(Context context) {
			SharedPreferences pref = context.getSharedPreferences(WEIGAME_USER_LOGIN_INFO, Context.MODE_PRIVATE);
			gamedetail g = new gamedetail();
			g.setID(pref.getInt(SAVE_GAMEID, 0));
			return g;
		}
		 public static final String WEIGAME_RSA_DATA="RSA_DATA";
		 public static final String WEIGAME_USER_LOGIN_INFO="WEIGAME_USER_LOGIN_INFO";
		 public static final String WEIGAME_USER_IMAGE="USER_IMAGE";
		 public static final String WEIGAME_TOKEN="TOKEN";
		 public static final String SAVE_GAMEID="SAVE_GAMEID";
		/**
		 * Maps points to a level by ranges with an inclusive lower bound: 250 falls in [100, 300)
		 * and gives 4, 10000 and above give 9, and anything below 5, negatives included, stays at
		 * 1.
		 */
		public static int getLevel(int jiFen) {
			int level = 1;
			if (jiFen >= 5 && jiFen < 30) {
				level = 2;
			} else if (jiFen >= 30 && jiFen < 100) {
				level = 3;
			} else if (jiFen >= 100 && jiFen < 300) {
				level = 4;
			} else if (jiFen >= 300 && jiFen < 800) {
				level = 5;
			} else if (jiFen >= 800 && jiFen < 2000) {
				level = 6;
			} else if (jiFen >= 2000 && jiFen < 5000) {
				level = 7;
			} else if (jiFen >= 5000 && jiFen < 10000) {
				level = 8;
			} else if (jiFen >= 10000) {
				level = 9;
			}
			return level;
		}

	/**
	 * Writes points and the check-in flag into the main user file; getLoginUser reads the points
	 * back but not the flag.
	 */
	public static void saveIntegral(Context context, int integral, int IsCheck) {
		SharedPreferences pref = context.getSharedPreferences(USER_LOGIN_INFO, Context.MODE_PRIVATE);
		pref.edit().putInt(USER_INTEGAL, integral).putInt(USER_IS_CHECK, IsCheck).commit();
	}

	/**
	 * Any key can be written, including ones saveLoginUser uses, so putInt(context, ID, 0) makes
	 * getLoginUser return null.
	 */
	public static void putInt(Context context, String name, int integral) {
		SharedPreferences pref = context.getSharedPreferences(USER_LOGIN_INFO, Context.MODE_PRIVATE);
		pref.edit().putInt(name, integral).commit();
	}

	public static int getInt(Context context, String name) {
		SharedPreferences pref = context.getSharedPreferences(USER_LOGIN_INFO, Context.MODE_PRIVATE);
		return pref.getInt(name, 0);
	}

	public static void putString(Context context, String name, String value) {
		SharedPreferences pref = context.getSharedPreferences(USER_LOGIN_INFO, Context.MODE_PRIVATE);
		pref.edit().putString(name, value).commit();
	}

	/**
	 * Writes every field getLoginUser reads; user must be non-null, and its id must be above 0 for
	 * getLoginUser to return it.
	 */
	public static void saveLoginUser(Context context,LoginInfo user) {
		SharedPreferences pref = context.getSharedPreferences(USER_LOGIN_INFO, Context.MODE_PRIVATE);
		pref.edit().putInt(ID, user.getId()).putString(USER_LOGIN_INFO, user.getUserid()).putString(USER_NAME,
				user.getUserName()).putString(USER_PASSWORD, user.getPassword()).putInt(USER_LEVEL, user.getLevel()).putString(
				USER_LOGO, user.getAvatarUrl()).putInt(USER_INTEGAL, user.getJiFen()).putInt(USER_SIGN, user.getCheckInNums())
				.putInt(USER_BBS_TOPIC, user.getBBSTopicNums()).putInt(USER_BBS_REPLY, user.getBBSReplyNums())
				.putString(USER_MEDALS, user.getMedals()).putString(USER_EMAIL,
						user.getEmail()).commit();
		
	}

	/**
	 * Clears the main user file only; the weigame files are left intact.
	 */
	public static void clearUser(Context context) {
		SharedPreferences pref = context.getSharedPreferences(USER_LOGIN_INFO, Context.MODE_PRIVATE);
		pref.edit().clear().commit();
	}

}
