/*
 * Runs one HTTP GET on a background thread, turns the JSON reply into model objects according to
 * the request id fixed at construction, and posts the results to a Handler as Messages. The
 * constructor stores the id, the URL, the Handler and the Context. run() issues the request
 * through HttpLogical and receives a callback with a status code and the body. Status codes 3 to 6
 * are forwarded as empty messages, and any other status sends the body through parseJSon. The
 * switch in parseJSon builds lists or single objects, may write to the database, the cache, a
 * file, preferences or static lists in Constant, and posts zero to three messages; both getGame
 * variants map one JSON game object onto a Game.
 */
package com.zenteno.youxihezi.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenteno.youxihezi.activities.cache.CacheUtils;
import com.zenteno.youxihezi.databses.DBUtils;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.GameCategory;
import com.zenteno.youxihezi.model.GameComment;
import com.zenteno.youxihezi.model.Tuijian;
import com.zenteno.youxihezi.model.Wenzhang;
import com.zenteno.youxihezi.model.WenzhangComment;
import com.zenteno.youxihezi.model.Yijian;
import com.zenteno.youxihezi.model.Zhuanti;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance serves a single request and is meant to be started once. The Handler receives
 * messages whose what is usually the same id the caller passed in, so the receiving switch must
 * use the ids handled here.
 */
public class GetThread extends Thread {

	Message msg = new Message();
	/**
	 * Selects the parse branch in parseJSon and is the what of most result messages; ids without a
	 * case are parsed by nothing and produce no message.
	 */
	int aSendId;
	String aUrl;
	Handler mHandler;
	/**
	 * Used by the cache, database, file and preference helpers, passed to Constant.getDownUrl when
	 * building download URLs, and attached as obj to the error messages with what 3 or 7.
	 */
	Context c;
	HttpLogical httpLogical;

	public GetThread(Context c, int aSendId, String aUrl, Handler mHandler) {
		this.aSendId = aSendId;
		// The suffix begins with '&', so the caller's URL is expected to already carry a query
		// string, for example "list?page=1" becomes "list?page=1&clientType=mobile".
		this.aUrl = aUrl + "&clientType=mobile";
		this.mHandler = mHandler;
		this.c = c;
	}

	@Override
	public void run() {
		// A fresh HttpLogical is created on each run, so no connection state is shared between
		// GetThread instances.
		httpLogical = new HttpLogical();
		try {
			httpLogical.HttpGet(aSendId, this.aUrl,
					new HttpLogical.HttpResponseCallBack() {

						@Override
						public void OnHttpResponse(int aSendId, int aConfig,
								String strdata) {
							// The status code decides between forwarding an error and parsing: 3,
							// 4, 5 and 6 reach the Handler as empty messages with that what and no
							// body, and every other value is treated as a body to parse.
							switch (aConfig) {
							case 3:
							case 4:
							case 5:
							case 6:
								// error states are passed on as the message id
								mHandler.sendEmptyMessage(aConfig);
								break;
							default:
								// Any exception from parsing, including a JSONException for a
								// missing key or a wrong type, is turned into a single what 7
								// message. Messages already posted by parseJSon before the failure
								// stay in the Handler's queue.
								try {
									parseJSon(strdata);
								} catch (Exception e) {

									// A new Message is built here rather than reusing the msg
									// field, so each error reply is its own object.
									Message message = new Message();

									message.obj = c;

									message.what = 7;

									mHandler.sendMessage(message);
								}
							}
						}
					});
		} catch (Exception e) {
			// If HttpGet itself throws, the Handler gets what 3 with the Context as obj. This is
			// the same what as a forwarded status 3, which arrives with no obj.
			Message msg = new Message();
			msg.obj = c;
			msg.what = 3;
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Dispatches on aSendId and builds the result for that request. Messages are queued to the
	 * Handler's thread in the order they are sent here. Some branches only store the body and send
	 * nothing (100, 117), and 114 fills static lists and sends an empty message. Exceptions
	 * propagate to the callback in run.
	 */
	public void parseJSon(String str) throws Exception {
		switch (aSendId) {
		case 100:
			// The raw body is stored without parsing and no message is sent, so the caller must
			// read it back through CacheUtils.
			CacheUtils.saveCache(c, str);
			break;
		case 101:
			JSONObject jObject_GetGamesCountList = new JSONObject(str);

			List<Game> aGames_GetGamesCountList = new ArrayList<Game>();

			JSONArray jArray_GetGamesCountList = jObject_GetGamesCountList
					.getJSONArray("List");

			// On Android's org.json, getJSONArray and getInt throw when the key is absent, so both
			// "List" and "TotalCount" must be present or the whole reply becomes a what 7 error.
			int TotalCount_GetGamesCountList = jObject_GetGamesCountList
					.getInt("TotalCount");

			if (jArray_GetGamesCountList != null) {
				int len = jArray_GetGamesCountList.length();
				for (int i = 0; i < len; i++) {
					JSONObject jObject = jArray_GetGamesCountList
							.getJSONObject(i);
					if (jObject != null) {
						Game aGame = new Game();
						aGames_GetGamesCountList.add(getGame(jObject, aGame));
					}
				}
			}
			// The four-argument obtainMessage puts the server's total in arg1 and 0 in arg2, and
			// the obj holds only the current page. For example, TotalCount 42 with 10 items gives
			// arg1 = 42 and a list of size 10.
			mHandler.sendMessage(mHandler.obtainMessage(aSendId,
					TotalCount_GetGamesCountList, 0, aGames_GetGamesCountList));

			break;
		case 102:

			// This reply is a bare JSON array rather than an object with a "List" key, so there is
			// no total count to send.
			JSONArray categoryStringArray_GETGAMECATEGRY = new JSONArray(str);

			List<GameCategory> categoryElements_GETGAMECATEGRY = new ArrayList<GameCategory>();

			int len_GETGAMECATEGRY = categoryStringArray_GETGAMECATEGRY
					.length();

			// Stored categories are deleted before any new one is inserted, so the table mirrors
			// this reply. If an entry fails to parse mid-loop, the table keeps only the entries
			// inserted before it, while the Handler receives what 7 instead of the list.
			DBUtils.getInstance(c).deletCategorys();

			for (int i = 0; i < len_GETGAMECATEGRY; i++) {
				JSONObject jObject = categoryStringArray_GETGAMECATEGRY
						.getJSONObject(i);
				if (jObject != null) {
					GameCategory aGCEGC_GETGAMECATEGRY = new GameCategory();
					String Name = jObject.getString("Name");
					String ImageUrl = jObject.getString("ImageUrl");
					int ID = jObject.getInt("ID");
					aGCEGC_GETGAMECATEGRY.setID(ID);
					aGCEGC_GETGAMECATEGRY.setImageUrl(ImageUrl);
					aGCEGC_GETGAMECATEGRY.setName(Name);
					// Each category is written to the database as it is parsed, before it is added
					// to the list that is sent to the Handler.
					DBUtils.getInstance(c).addCategorys(
							aGCEGC_GETGAMECATEGRY);
					categoryElements_GETGAMECATEGRY.add(aGCEGC_GETGAMECATEGRY);
				}
			}
			mHandler.sendMessage(mHandler.obtainMessage(aSendId,
					categoryElements_GETGAMECATEGRY));

			break;
		case 103:

			JSONObject jObject_GetSubjectsList = new JSONObject(str);

			JSONArray jArray_GETSUBJECTSLIST = jObject_GetSubjectsList
					.getJSONArray("List");

			int TotalCount_GETSUBJECTSLIST = jObject_GetSubjectsList
					.getInt("TotalCount");

			List<Zhuanti> aZhuanTis_GETSUBJECTSLIST = new ArrayList<Zhuanti>();

			if (jArray_GETSUBJECTSLIST != null) {
				int len = jArray_GETSUBJECTSLIST.length();
				for (int i = 0; i < len; i++) {
					JSONObject jObject_Zhuanti = jArray_GETSUBJECTSLIST
							.getJSONObject(i);
					if (jObject_Zhuanti != null) {
						Zhuanti aZhuanTi = new Zhuanti();
						String Name = jObject_Zhuanti.getString("Name");
						String Description = jObject_Zhuanti
								.getString("Description");
						// AppIDs is kept exactly as the server sends it, with no splitting;
						// AppCount is read separately and not checked against it.
						String AppIDs = jObject_Zhuanti.getString("AppIDs");
						String CreateDate = jObject_Zhuanti
								.getString("CreateDate");
						String ImageUrl = jObject_Zhuanti
								.getString("ImageUrl");
						int ID = jObject_Zhuanti.getInt("ID");
						int AppCount = jObject_Zhuanti.getInt("AppCount");
						aZhuanTi.setID(ID);
						aZhuanTi.setName(Name);
						aZhuanTi.setDescription(Description);
						aZhuanTi.setAppIDs(AppIDs);
						aZhuanTi.setAppCount(AppCount);
						aZhuanTi.setCreateDate(CreateDate);
						aZhuanTi.setImageUrl(ImageUrl);
						aZhuanTis_GETSUBJECTSLIST.add(aZhuanTi);
					}
				}
			}
			mHandler.sendMessage(mHandler.obtainMessage(aSendId,
					TotalCount_GETSUBJECTSLIST, 0, aZhuanTis_GETSUBJECTSLIST));

			break;
		case 104:

			JSONObject jObject_GetSubjectDetails = new JSONObject(str);

			List<Game> aGames_GetSubjectDetails = new ArrayList<Game>();

			// The subject detail object holds its games under "Games" rather than "List", and no
			// total is read, so the two-argument obtainMessage is used.
			JSONArray jArray_GetSubjectDetails = jObject_GetSubjectDetails
					.getJSONArray("Games");

			if (jArray_GetSubjectDetails != null) {

				int len = jArray_GetSubjectDetails.length();

				for (int i = 0; i < len; i++) {

					JSONObject jObject = jArray_GetSubjectDetails
							.getJSONObject(i);

					if (jObject != null) {
						Game aGame = new Game();
						aGames_GetSubjectDetails.add(getGame(jObject, aGame));

					}
				}
			}
			mHandler.sendMessage(mHandler.obtainMessage(aSendId,
					aGames_GetSubjectDetails));

			break;
		case 105:

			JSONArray hotsearchArray = new JSONArray(str);

			List<String> hotSearchList = new ArrayList<String>();
			int len_hotsearch = hotsearchArray.length();

			for (int i = 0; i < len_hotsearch; i++) {

				// Elements are converted with toString, so non-string entries still arrive as
				// text; for example, a numeric 7 becomes "7".
				hotSearchList.add(hotsearchArray.get(i).toString());

			}
			mHandler.sendMessage(mHandler.obtainMessage(aSendId, hotSearchList));
			break;
		case 106:

			List<Game> aGames_GetSearchResult = new ArrayList<Game>();
			JSONArray jArray_GetSearchResult = new JSONArray(str);

			// An empty array skips the loop and an empty list is still sent, so the Handler always
			// receives a list for this id on success.
			if (jArray_GetSearchResult != null
					&& jArray_GetSearchResult.length() != 0) {
				int len_GetSearchResult = jArray_GetSearchResult.length();

				for (int i = 0; i < len_GetSearchResult; i++) {
					JSONObject jObject = jArray_GetSearchResult
							.getJSONObject(i);
					if (jObject != null) {
						Game aGame = new Game();
						aGames_GetSearchResult.add(getGame(jObject, aGame));
					}
				}
			}
			mHandler.sendMessage(mHandler.obtainMessage(aSendId,
					aGames_GetSearchResult));

			break;
		case 107:

			List<GameComment> comments = new ArrayList<GameComment>();
			JSONObject jObject_GETGAMECOMMENTS = new JSONObject(str);
			JSONArray listStringArray = jObject_GETGAMECOMMENTS
					.getJSONArray("List");
			int TotalCount_GETGAMECOMMENTS = jObject_GETGAMECOMMENTS
					.getInt("TotalCount");

			if (listStringArray != null) {
				int len_GETGAMECOMMENTS = listStringArray.length();
				for (int i = 0; i < len_GETGAMECOMMENTS; i++) {
					JSONObject itemObj = null;
					// A JSON null entry is skipped here; without this check getJSONObject would
					// throw on it and the whole page would be reported as what 7.
					if (listStringArray.isNull(i)) {
						itemObj = null;
					} else {
						itemObj = listStringArray.getJSONObject(i);
					}
					if (itemObj != null) {
						GameComment comment = new GameComment();
						comment.setID(itemObj.getInt("ID"));
						comment.setProductID(itemObj.getString("GameID"));
						comment.setStar(itemObj.getInt("Star"));
						comment.setUserID(itemObj.getInt("UserID"));
						comment.setUserName(itemObj.getString("UserName"));
						comment.setDeviceID(itemObj.getString("DeviceID"));
						comment.setContent(itemObj.getString("Content"));
						// Comment dates are reformatted with date and time, unlike feedback (date
						// only) and articles (year-month-day).
						comment.setCreateDate(FileUtil
								.formateStandardDateTime(itemObj
										.getString("CreateDate")));
						comments.add(comment);
					}
				}
			}
			mHandler.sendMessage(mHandler.obtainMessage(aSendId,
					TotalCount_GETGAMECOMMENTS, 0, comments));

			break;
		case 108:
			JSONObject jObject_GetXiYouGameInfo = new JSONObject(str);

			Game aGame_GetXiYouGameInfo = new Game();

			// The game itself goes out first under aSendId, before its article list and hot games
			// are parsed. The Handler may therefore already hold the game when a later failure
			// adds a what 7 message.
			mHandler.sendMessage(mHandler.obtainMessage(aSendId,
					getGame(jObject_GetXiYouGameInfo, aGame_GetXiYouGameInfo)));

			JSONArray jArray_Wenzhang_GetXiYouGameInfo = jObject_GetXiYouGameInfo
					.getJSONArray("AllNews");

			List<Wenzhang> aWenZhangs_GetXiYouGameInfo = new ArrayList<Wenzhang>();

			if (jArray_Wenzhang_GetXiYouGameInfo != null) {
				int len = jArray_Wenzhang_GetXiYouGameInfo.length();

				for (int i = 0; i < len; i++) {
					JSONObject jObject_WenZhang = jArray_Wenzhang_GetXiYouGameInfo
							.getJSONObject(i);
					if (jObject_WenZhang != null) {
						Wenzhang aWenzhang = new Wenzhang();
						int ID_aWenZhang = jObject_WenZhang.getInt("ID");
						String Name_aWenZhang = jObject_WenZhang
								.getString("Name");
						String Description_aWenZhang = jObject_WenZhang
								.getString("Description");
						String CreateDate_aWenZhang = jObject_WenZhang
								.getString("CreateDate");
						String ImageUrl_aWenZhang = jObject_WenZhang
								.getString("ImageUrl");
						int CategoryID_aWenZhang = jObject_WenZhang
								.getInt("CategoryID");
						aWenzhang.setCategoryID(CategoryID_aWenZhang);
						aWenzhang.setID(ID_aWenZhang);
						aWenzhang.setName(Name_aWenZhang);
						aWenzhang.setDescription(Description_aWenZhang);
						// Article dates are shortened with formateYMD, while Game dates from
						// getGame are kept as the server sent them.
						aWenzhang
								.setCreateDate(FileUtil
										.formateYMD(CreateDate_aWenZhang));
						aWenzhang.setImageUrl(ImageUrl_aWenZhang);
						aWenZhangs_GetXiYouGameInfo.add(aWenzhang);
					}
				}
			}
			// article list of the game
			mHandler.sendMessage(mHandler.obtainMessage(
					128,
					aWenZhangs_GetXiYouGameInfo));

			JSONArray jArray_Game_GetXiYouGameInfo = jObject_GetXiYouGameInfo
					.getJSONArray("ThisHots");
			List<Game> aGames_GetXiYouGameInfo = new ArrayList<Game>();
			if (jArray_Game_GetXiYouGameInfo != null
					&& jArray_Game_GetXiYouGameInfo.length() != 0) {
				int len = jArray_Game_GetXiYouGameInfo.length();

				for (int i = 0; i < len; i++) {
					JSONObject jObject = jArray_Game_GetXiYouGameInfo
							.getJSONObject(i);
					if (jObject != null) {
						Game aGame = new Game();
						aGames_GetXiYouGameInfo.add(getGame(jObject, aGame));
					}
				}
			}
			// hot games list
			mHandler.sendMessage(mHandler.obtainMessage(
					129, aGames_GetXiYouGameInfo));

			break;
		case 115:

			JSONArray jArray_GetDiscoverGames = new JSONArray(str);

			List<Game> aGames_GetDiscoverGames = new ArrayList<Game>();

			if (jArray_GetDiscoverGames != null
					&& jArray_GetDiscoverGames.length() != 0) {
				int len_GetDiscoverGames = jArray_GetDiscoverGames.length();

				for (int i = 0; i < len_GetDiscoverGames; i++) {
					JSONObject jObject = jArray_GetDiscoverGames
							.getJSONObject(i);
					if (jObject != null) {
						Game aGame = new Game();
						aGames_GetDiscoverGames.add(getGame(jObject, aGame));
					}
				}
			}
			mHandler.sendMessage(mHandler.obtainMessage(aSendId,
					aGames_GetDiscoverGames));
			break;
		case 113:

			JSONObject jObject_YIJIANFANKUI = new JSONObject(str);

			JSONArray jArray_YIJIANFANKUI = jObject_YIJIANFANKUI
					.getJSONArray("List");

			int TotalCount_yijis = jObject_YIJIANFANKUI.getInt("TotalCount");

			List<Yijian> aYijis = new ArrayList<Yijian>();

			if (jArray_YIJIANFANKUI != null) {
				int len = jArray_YIJIANFANKUI.length();
				for (int i = 0; i < len; i++) {
					JSONObject itemOBJ = null;
					if (jArray_YIJIANFANKUI.isNull(i)) {
						itemOBJ = null;
					} else {
						itemOBJ = jArray_YIJIANFANKUI.getJSONObject(i);
					}

					if (itemOBJ != null) {
						Yijian aYiji = new Yijian();
						aYiji.setID(itemOBJ.getInt("ID"));
						aYiji.setContent(itemOBJ.getString("Content"));
						aYiji.setCreateDate(FileUtil
								.formateStandardDate(itemOBJ
										.getString("CreateDate")));
						aYiji.setContact(itemOBJ.getString("Contact"));
						// Reply is converted from HTML to plain text before storing; Content and
						// Contact are kept as received.
						aYiji.setReply(Constant.Html2Text(itemOBJ
								.getString("Reply")));
						aYiji.setName(itemOBJ.getString("Name"));
						aYiji.setFlag(itemOBJ.getBoolean("Flag"));
						aYiji.setType(itemOBJ.getInt("Type"));
						// The unformatted CreateDate_Json is kept next to the formatted
						// CreateDate, so both representations are available to the caller.
						aYiji.setCreateDate_Json(itemOBJ
								.getString("CreateDate_Json"));
						aYijis.add(aYiji);
					}
				}
			}
			mHandler.sendMessage(mHandler.obtainMessage(aSendId,
					TotalCount_yijis, 0, aYijis));

			break;
		case 114:

			// The shared static lists and counters in Constant are reset before parsing. Code
			// elsewhere reading them sees empty lists until this branch refills them, and a
			// failure leaves them partly filled.
			Constant.UpdateTuijian = 0;
			Constant.UpdateBibei = 0;
			Constant.aTuijians.clear();
			Constant.aBibeis.clear();
			JSONObject jObject_GetStellaGame = new JSONObject(str);

			JSONArray aTuijianJarray = jObject_GetStellaGame
					.getJSONArray("tuijian");

			for (int i = 0; i < aTuijianJarray.length(); i++) {

				JSONObject jObject = aTuijianJarray.getJSONObject(i);

				if (jObject != null) {
					Tuijian tuijian = new Tuijian();
					int ID = jObject.getInt("ID");
					String Name = jObject.getString("Name");
					int Star = jObject.getInt("Star");
					String EditorSay = jObject.getString("EditorSay");
					String DownloadUrl = jObject.getString("DownloadUrl");
					String Version = jObject.getString("Version");
					String ProductID = jObject.getString("ProductID");
					String NamePinYin = jObject.getString("NamePinYin");
					tuijian.setNamePinYin(NamePinYin);
					tuijian.setProductID(ProductID);
					tuijian.setNewVersion(Version);
					tuijian.setID(ID);
					tuijian.setName(Name);
					tuijian.setEditorSay(EditorSay);
					tuijian.setDownloadUrl(DownloadUrl);
					tuijian.setStar(Star);
					// The image URL does not come from the JSON; it is derived from the entry's ID
					// by Constant.getTuijianImageUrl.
					tuijian.setImageUrl(Constant.getTuijianImageUrl(ID));
					Constant.aTuijians.add(tuijian);
				}

			}

			// The second array has the same fields as "tuijian" and fills Constant.aBibeis with
			// Tuijian objects built the same way.
			JSONArray aBibeiJArray = jObject_GetStellaGame
					.getJSONArray("zhuangjibibei");

			for (int i = 0; i < aBibeiJArray.length(); i++) {

				JSONObject jObject = aBibeiJArray.getJSONObject(i);

				if (jObject != null) {
					Tuijian tuijian = new Tuijian();
					int ID = jObject.getInt("ID");
					String Name = jObject.getString("Name");
					int Star = jObject.getInt("Star");
					String EditorSay = jObject.getString("EditorSay");
					String DownloadUrl = jObject.getString("DownloadUrl");
					String Version = jObject.getString("Version");
					String ProductID = jObject.getString("ProductID");
					String NamePinYin = jObject.getString("NamePinYin");
					tuijian.setNamePinYin(NamePinYin);
					tuijian.setProductID(ProductID);
					tuijian.setNewVersion(Version);
					tuijian.setID(ID);
					tuijian.setName(Name);
					tuijian.setEditorSay(EditorSay);
					tuijian.setDownloadUrl(DownloadUrl);
					tuijian.setStar(Star);
					tuijian.setImageUrl(Constant.getTuijianImageUrl(ID));
					Constant.aBibeis.add(tuijian);
				}

			}
			// Only an empty message is sent; receivers must read Constant.aTuijians and
			// Constant.aBibeis for the data.
			mHandler.sendEmptyMessage(aSendId);
			break;
		case 117:
			// The full body is saved under the name "allgames" without parsing, and no message is
			// sent for this id.
			FileUtil.saveContent2File(c, "allgames", str);
			AppPeizhiMyPref myPref = new AppPeizhiMyPref(
					c);
			// The pending version value is promoted to the current one only after the file write
			// returns, so the stored version is updated only once the content has been written.
			String newpaString = myPref.getString("newPacketNameVersion");
			myPref.putString("PacketNameVersion", newpaString);
			break;
		case 119:

			JSONObject jObject_GetZhuiChangs = new JSONObject(str);

			JSONArray jArray_GetZhuiChangs = jObject_GetZhuiChangs
					.getJSONArray("List");

			int TotalCount_wenzhang_GetZhuiChangs = jObject_GetZhuiChangs
					.getInt("TotalCount");

			List<Wenzhang> aWenzhangs_GetZhuiChangs = new ArrayList<Wenzhang>();

			if (jArray_GetZhuiChangs != null) {
				int len_Wenzhang_GetZhuiChangs = jArray_GetZhuiChangs.length();
				for (int i = 0; i < len_Wenzhang_GetZhuiChangs; i++) {
					JSONObject jObject = jArray_GetZhuiChangs
							.getJSONObject(i);
					if (jObject != null) {
						Wenzhang aWenzhang = new Wenzhang();
						int ID = jObject.getInt("ID");
						String Name = jObject.getString("Name");
						String Description = jObject.getString("Description");
						String CreateDate = jObject.getString("CreateDate");
						String ImageUrl = jObject.getString("ImageUrl");
						int CategoryID = jObject.getInt("CategoryID");
						aWenzhang.setCategoryID(CategoryID);
						aWenzhang.setID(ID);
						aWenzhang.setName(Name);
						aWenzhang.setDescription(Description);
						aWenzhang.setCreateDate(FileUtil.formateYMD(CreateDate));
						aWenzhang.setImageUrl(ImageUrl);
						aWenzhangs_GetZhuiChangs.add(aWenzhang);
					}
				}
			}
			mHandler.sendMessage(mHandler.obtainMessage(aSendId,
					TotalCount_wenzhang_GetZhuiChangs, 0,
					aWenzhangs_GetZhuiChangs));

			break;
		case 120:

			JSONObject jObject_GetZhuiChang_WenzhangInfo = new JSONObject(str);

			Wenzhang aWenzhang_GetZhuiChang_WenzhangInfo = new Wenzhang();
			// Unlike the list branch, the article detail also reads "Content", so the server must
			// include it for this id.
			int ID_WenzhangInfo = jObject_GetZhuiChang_WenzhangInfo
					.getInt("ID");
			String Name_WenzhangInfo = jObject_GetZhuiChang_WenzhangInfo
					.getString("Name");
			String Description_WenzhangInfo = jObject_GetZhuiChang_WenzhangInfo
					.getString("Description");
			String CreateDate_WenzhangInfo = jObject_GetZhuiChang_WenzhangInfo
					.getString("CreateDate");
			String ImageUrl_WenzhangInfo = jObject_GetZhuiChang_WenzhangInfo
					.getString("ImageUrl");
			String Content_WenzhangInfo = jObject_GetZhuiChang_WenzhangInfo
					.getString("Content");
			int CategoryID_WenzhangInfo = jObject_GetZhuiChang_WenzhangInfo
					.getInt("CategoryID");
			aWenzhang_GetZhuiChang_WenzhangInfo.setID(ID_WenzhangInfo);
			aWenzhang_GetZhuiChang_WenzhangInfo.setName(Name_WenzhangInfo);
			aWenzhang_GetZhuiChang_WenzhangInfo
					.setDescription(Description_WenzhangInfo);
			aWenzhang_GetZhuiChang_WenzhangInfo.setCreateDate(FileUtil
					.formateYMD(CreateDate_WenzhangInfo));
			aWenzhang_GetZhuiChang_WenzhangInfo
					.setImageUrl(ImageUrl_WenzhangInfo);
			aWenzhang_GetZhuiChang_WenzhangInfo.setContent(Content_WenzhangInfo);
			aWenzhang_GetZhuiChang_WenzhangInfo
					.setCategoryID(CategoryID_WenzhangInfo);
			// the article itself
			mHandler.sendMessage(mHandler.obtainMessage(
					121,
					aWenzhang_GetZhuiChang_WenzhangInfo));

			JSONArray jArray_GetZhuiChang_WenzhangInfo = jObject_GetZhuiChang_WenzhangInfo
					.getJSONArray("ThisHots");

			List<Game> aGames_GetZhuiChang_WenzhangInfo = new ArrayList<Game>();

			if (jArray_GetZhuiChang_WenzhangInfo != null
					&& jArray_GetZhuiChang_WenzhangInfo.length() != 0) {

				int len_GetZhuiChang_WenzhangInfoGame = jArray_GetZhuiChang_WenzhangInfo
						.length();

				for (int i = 0; i < len_GetZhuiChang_WenzhangInfoGame; i++) {
					JSONObject jObject = jArray_GetZhuiChang_WenzhangInfo
							.getJSONObject(i);
					if (jObject != null) {
						Game aGame = new Game();
						aGames_GetZhuiChang_WenzhangInfo
								.add(getGame(jObject, aGame));
					}
				}
			}

			// Here aSendId carries the hot games list, not the article, so the receiver must treat
			// this id differently from 119.
			mHandler.sendMessage(mHandler.obtainMessage(aSendId,
					aGames_GetZhuiChang_WenzhangInfo));
			break;
		case 122:
			List<WenzhangComment> wzComments = new ArrayList<WenzhangComment>();
			JSONObject jObject_GETWENZHANGCCOMMENT = new JSONObject(str);
			JSONArray listStringArray_WENZHANCOMMENT = jObject_GETWENZHANGCCOMMENT
					.getJSONArray("List");
			int TotalCount_GETWENZHANGCOMMENT = jObject_GETWENZHANGCCOMMENT
					.getInt("TotalCount");

			if (listStringArray_WENZHANCOMMENT != null) {
				int len = listStringArray_WENZHANCOMMENT.length();
				for (int i = 0; i < len; i++) {
					JSONObject itemObj = null;
					if (listStringArray_WENZHANCOMMENT.isNull(i)) {
						itemObj = null;
					} else {
						itemObj = listStringArray_WENZHANCOMMENT
								.getJSONObject(i);
					}
					if (itemObj != null) {
						WenzhangComment wzComment = new WenzhangComment();
						wzComment.setID(itemObj.getInt("ID"));
						wzComment.setCreateIP(itemObj.getString("CreateIP"));
						wzComment.setArticleID(itemObj.getInt("ArticleID"));
						wzComment.setUserName(itemObj.getString("UserName"));
						wzComment.setContent(itemObj.getString("Content"));
						wzComment.setCreateDate(FileUtil
								.formateStandardDateTime(itemObj
										.getString("CreateDate")));
						wzComments.add(wzComment);
					}
				}
			}
			mHandler.sendMessage(mHandler.obtainMessage(aSendId,
					TotalCount_GETWENZHANGCOMMENT, 0, wzComments));

			break;
		// 124 has no statements of its own and falls through, so 124 and 132 share the same
		// parsing and both reply with a games list under their own id.
		case 124:

		case 132:

			List<Game> aGames_GetGameDetailList = new ArrayList<Game>();

			JSONObject jObject_GetGameDetailList = new JSONObject(str);

			int AppCount_GetGameDetailList = jObject_GetGameDetailList
					.getInt("AppCount");

			JSONArray AppsJsonArray = jObject_GetGameDetailList
					.getJSONArray("Apps");

			// The list size comes from the "Apps" array itself; the AppCount read above is not
			// used to size or check it.
			int len_GetGameDetailList = AppsJsonArray.length();

			if (AppsJsonArray != null) {
				for (int i = 0; i < len_GetGameDetailList; i++) {
					JSONObject jObject = AppsJsonArray.getJSONObject(i);
					if (jObject != null) {
						Game aGame = new Game();
						aGames_GetGameDetailList.add(getGame(jObject, aGame));
					}
				}
			}

			mHandler.sendMessage(mHandler.obtainMessage(aSendId,
					aGames_GetGameDetailList));
			break;
		case 125:

			JSONObject jObject_PushGetGame = new JSONObject(str);
			// The value is discarded, but getInt still throws if AppCount is missing or not
			// numeric, so such a reply ends as what 7.
			jObject_PushGetGame.getInt("AppCount");

			JSONArray jArray_PushGetGame_Apps = jObject_PushGetGame
					.getJSONArray("Apps");

			List<Game> aPushGetGames_PushGetGame = new ArrayList<Game>();
			// Worked example for the loop below: with 5 apps, 5 games are sent. With 0 apps
			// the loop does not run and an empty list is sent.
			int len_PushGetGame = jArray_PushGetGame_Apps.length();
			if (jArray_PushGetGame_Apps != null) {
				// every entry of the array is parsed
				for (int i = 0; i < len_PushGetGame; i++) {
					JSONObject jObject = jArray_PushGetGame_Apps
							.getJSONObject(i);
					if (jObject != null) {
						Game aPushGetGame = new Game();
						aPushGetGames_PushGetGame
								.add(getGame(jObject, aPushGetGame));
					}
				}
			}
			mHandler.sendMessage(mHandler.obtainMessage(aSendId,
					aPushGetGames_PushGetGame));
			break;
		case 110:

			List<Game> cateGames = new ArrayList<Game>();
			JSONObject jObject_GetCatogryGameList = new JSONObject(str);
			JSONArray jArray_GetCatogryGameList = jObject_GetCatogryGameList
					.getJSONArray("List");
			int TotalCount_GetCatogryGameList = jObject_GetCatogryGameList
					.getInt("TotalCount");

			if (jArray_GetCatogryGameList != null) {
				int len_Catogarry = jArray_GetCatogryGameList.length();
				for (int i = 0; i < len_Catogarry; i++) {
					JSONObject jObject = jArray_GetCatogryGameList
							.getJSONObject(i);
					if (jObject != null) {
						Game tempgame = new Game();
						cateGames.add(getGame(jObject, tempgame));
					}
				}
			}
			mHandler.sendMessage(mHandler.obtainMessage(aSendId,
					TotalCount_GetCatogryGameList, 0, cateGames));
			break;
		case 127:

			// The body is passed on unparsed as the message obj, leaving parsing to the receiver.
			mHandler.sendMessage(mHandler.obtainMessage(aSendId, str));
			break;
		case 130:
		// 130 falls through to 131, so both parse a single game object and reply under their own
		// id.
		case 131:
			JSONObject jObject_GetProductInfo = new JSONObject(str);
			Game aGame_GetProductInfo = new Game();

			mHandler.sendMessage(mHandler.obtainMessage(aSendId,
					getGame(jObject_GetProductInfo, aGame_GetProductInfo)));
			break;
		// Unlisted ids are ignored, and the Handler receives nothing for them, not even an error.
		default:
			break;
		}

	}

	/**
	 * Fills the given Game from one JSON game object and returns that same instance, using this
	 * thread's Context for the download URL. Every key read below must be present with a
	 * compatible type, or the JSONException aborts the whole parse.
	 */
	private Game getGame(JSONObject jObject, Game aGame) throws Exception {

		int ID = jObject.getInt("ID");

		int Star = jObject.getInt("Star");

		int XingZhi = jObject.getInt("XingZhi");

		String Name = jObject.getString("Name");

		String ProductID = jObject.getString("ProductID");

		int CategoryID = jObject.getInt("CategoryID");

		int LowerScreenTypeID = jObject.getInt("LowerScreenTypeID");

		int LowerOSVersionID = jObject.getInt("LowerOSVersionID");

		String InMarketAppName = jObject.getString("InMarketAppName");

		String InMarketIsMoney = jObject.getString("InMarketIsMoney");

		String UpdateDate = jObject.getString("UpdateDate");

		String FileSize = jObject.getString("FileSize");

		String Author = jObject.getString("Author");

		String Description = jObject.getString("Description");

		String Version = jObject.getString("Version");

		String CreateDate = jObject.getString("CreateDate");

		String DownloadUrl = jObject.getString("DownloadUrl");

		String NamePinYin = jObject.getString("NamePinYin");

		String IconUrl = jObject.getString("IconUrl");

		String PreviewUrl = jObject.getString("PreviewUrl");

		String MiddleIconUrl = jObject.getString("MiddleIconUrl");

		String BigIconUrl = jObject.getString("BigIconUrl");

		int bbsGameID = jObject.getInt("BBSGameID");

		String libaoDate = jObject.getString("LiBaoDate");

		int gameStatus = jObject.getInt("GameStatus");

		String EditorSay = jObject.getString("EditorSay");

		aGame.setEditorSay(EditorSay);

		// DataPacketUrl is read after EditorSay is already set on aGame, so a failure here leaves
		// a half-filled Game; the caller never receives it because the exception propagates.
		String DataPacketUrl = jObject.getString("DataPacketUrl");
		if (DataPacketUrl == null) {
			DataPacketUrl = "";
		}
		aGame.setIconUrl(IconUrl);
		aGame.setPreviewUrl(PreviewUrl);
		aGame.setMiddleIconUrl(MiddleIconUrl);
		aGame.setBigIconUrl(BigIconUrl);
		aGame.setDataPacketUrl(DataPacketUrl);
		aGame.setGameStatus(gameStatus);
		aGame.setNamePinYin(NamePinYin);
		aGame.setID(ID);
		aGame.setProductID(ProductID);
		aGame.setName(Name);
		aGame.setCategoryID(CategoryID);
		aGame.setLowerScreenTypeID(LowerScreenTypeID);
		aGame.setLowerOSVersionID(LowerOSVersionID);
		aGame.setInMarketAppName(InMarketAppName);
		aGame.setInMarketIsMoney(InMarketIsMoney);
		aGame.setStar(Star);
		aGame.setUpdateDate(UpdateDate);
		aGame.setFileSize(FileSize);
		aGame.setAuthor(Author);
		aGame.setBBSGameID(bbsGameID);
		aGame.setLiBaoDate(libaoDate);
		if (Description == null) {
			Description = "";
		}
		aGame.setDescription(Description);
		aGame.setVersion(Version);
		aGame.setCreateDate(CreateDate);
		aGame.setXingZhi(XingZhi);
		// The server's URL is kept as the source URL, while the one set next may be rewritten.
		aGame.setSourceDownLoadUrl(DownloadUrl);

		// The usable download URL is whatever Constant.getDownUrl builds from the game ID, the raw
		// URL and the Context.
		aGame.setDownloadUrl(Constant.getDownUrl(ID, DownloadUrl, this.c));
		return aGame;
	}

	/**
	 * Performs the same field mapping as the instance method but takes the Context as a parameter,
	 * so it can be called without a GetThread instance. Changes to the mapping must be made in
	 * both methods to keep them in step.
	 */
	public static Game getGame(Context c, JSONObject jObject, Game aGame)
			throws Exception {

		int ID = jObject.getInt("ID");

		int Star = jObject.getInt("Star");

		int XingZhi = jObject.getInt("XingZhi");

		String Name = jObject.getString("Name");

		String ProductID = jObject.getString("ProductID");

		int CategoryID = jObject.getInt("CategoryID");

		int LowerScreenTypeID = jObject.getInt("LowerScreenTypeID");

		int LowerOSVersionID = jObject.getInt("LowerOSVersionID");

		String InMarketAppName = jObject.getString("InMarketAppName");

		String InMarketIsMoney = jObject.getString("InMarketIsMoney");

		String UpdateDate = jObject.getString("UpdateDate");

		String FileSize = jObject.getString("FileSize");

		String Author = jObject.getString("Author");

		String Description = jObject.getString("Description");

		String Version = jObject.getString("Version");

		String CreateDate = jObject.getString("CreateDate");

		String DownloadUrl = jObject.getString("DownloadUrl");

		String NamePinYin = jObject.getString("NamePinYin");

		String IconUrl = jObject.getString("IconUrl");

		String PreviewUrl = jObject.getString("PreviewUrl");

		String MiddleIconUrl = jObject.getString("MiddleIconUrl");

		String BigIconUrl = jObject.getString("BigIconUrl");

		int bbsGameID = jObject.getInt("BBSGameID");

		String libaoDate = jObject.getString("LiBaoDate");

		int gameStatus = jObject.getInt("GameStatus");

		String EditorSay = jObject.getString("EditorSay");

		aGame.setEditorSay(EditorSay);

		String DataPacketUrl = jObject.getString("DataPacketUrl");
		if (DataPacketUrl == null) {
			DataPacketUrl = "";
		}
		aGame.setIconUrl(IconUrl);
		aGame.setPreviewUrl(PreviewUrl);
		aGame.setMiddleIconUrl(MiddleIconUrl);
		aGame.setBigIconUrl(BigIconUrl);
		aGame.setDataPacketUrl(DataPacketUrl);
		aGame.setGameStatus(gameStatus);
		aGame.setNamePinYin(NamePinYin);
		aGame.setID(ID);
		aGame.setProductID(ProductID);
		aGame.setName(Name);
		aGame.setCategoryID(CategoryID);
		aGame.setLowerScreenTypeID(LowerScreenTypeID);
		aGame.setLowerOSVersionID(LowerOSVersionID);
		aGame.setInMarketAppName(InMarketAppName);
		aGame.setInMarketIsMoney(InMarketIsMoney);
		aGame.setStar(Star);
		aGame.setUpdateDate(UpdateDate);
		aGame.setFileSize(FileSize);
		aGame.setAuthor(Author);
		aGame.setBBSGameID(bbsGameID);
		aGame.setLiBaoDate(libaoDate);
		if (Description == null) {
			Description = "";
		}
		aGame.setDescription(Description);
		aGame.setVersion(Version);
		aGame.setCreateDate(CreateDate);
		aGame.setXingZhi(XingZhi);
		aGame.setSourceDownLoadUrl(DownloadUrl);

		// The Context parameter, not a field, is passed to Constant.getDownUrl; otherwise the
		// result matches the instance getGame for the same input.
		aGame.setDownloadUrl(Constant.getDownUrl(ID, DownloadUrl, c));
		return aGame;
	}
}
