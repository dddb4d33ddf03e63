/*
 * Runs one form POST off the calling thread and turns the outcome into Handler messages. The
 * constructor appends clientType=mobile to the URL. run hands the request to HttpLogical, forwards
 * codes 3, 4, 5 and 6 as empty messages, and passes the body for any other code to parseJSon.
 * parseJSon picks its handling by aSendId: ids 111, 116 and 123 pass the raw body on, while 109,
 * 112 and 118 parse JSON, and 112 and 118 also update shared Constant fields. Any exception thrown
 * by parseJSon becomes message 7, which carries the Context.
 */
package com.zenteno.youxihezi.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenteno.youxihezi.impl.DownloadImpl;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.UpdateInfo;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PostThread extends Thread {

    int aSendId;

    String aUrl;

    Handler mHandler;

    Context c;

    List<NameValuePair> params;

    HttpLogical httpLogical;

    public PostThread(Context c, int aSendId, String aUrl, Handler mHandler, List<NameValuePair> params) {
        this.aSendId = aSendId;
        // aUrl must already contain a query part, because the suffix starts with '&'; for example,
        // "x?a=1" becomes "x?a=1&clientType=mobile".
        this.aUrl = aUrl + "&clientType=mobile";
        this.mHandler = mHandler;
        this.c = c;
        this.params = params;
    }

    @Override
    public void run() {
        httpLogical = new HttpLogical();
        httpLogical.HttpPost(aSendId, aUrl, params, new HttpLogical.HttpResponseCallBack() {

            @Override
            public void OnHttpResponse(int aSendId, int aConfig, String strdata) {
                // Messages are sent from this worker thread, and the Handler delivers them on its
                // own Looper's thread.
                switch (aConfig) {
                case 3:

                    mHandler.sendEmptyMessage(3);
                    break;
                case 5:
                    mHandler.sendEmptyMessage(5);
                    break;
                case 4:
                    mHandler.sendEmptyMessage(4);
                    break;
                case 6:
                    mHandler.sendEmptyMessage(6);
                    break;

                // Code 8, and any code not listed above, goes to parseJSon. strdata is null except
                // with code 8.
                default:
                    try {
                        parseJSon(strdata);

                    } catch (Exception e) {
                        // The exception itself is not passed on; obj holds the Context and what is
                        // 7.
                        Message m = new Message();
                        m.obj = c;
                        m.what = 7;
                        mHandler.sendMessage(m);
                    }
                    break;
                }

            }
        });

    }

    public void parseJSon(String str) throws Exception {

        // Ids with no case fall to default and send nothing, so the caller gets no message.
        switch (aSendId) {

        // 更新软件信息
        case 109: {
            UpdateInfo mUpdateInfo = new UpdateInfo();

            // Replaces each backslash-n character pair in the raw text with a real newline before
            // parsing, so a "\n" sequence inside the UpdateInfo text becomes a line break.
            JSONObject jsonObject = new JSONObject(str.replaceAll("\\\\n", "\n"));

            // getString, getBoolean and getInt throw JSONException when a key is missing or cannot
            // be converted, and run turns that into message 7.
            String Version = jsonObject.getString("Version");
            String UpdateInfo = jsonObject.getString("UpdateInfo");
            boolean Forced = jsonObject.getBoolean("Forced");
            String NewVerDownload = jsonObject.getString("NewVerDownload");
            int ManufacturerCount = jsonObject.getInt("ManufacturerCount");
            int PhoneCount = jsonObject.getInt("PhoneCount");
            String gameUrl = jsonObject.getString("GameUrl");

            mUpdateInfo.setVersion(Version);
            mUpdateInfo.setUpdateInfo(UpdateInfo);
            mUpdateInfo.setForced(Forced);
            mUpdateInfo.setNewVerDownload(NewVerDownload);
            mUpdateInfo.setManfacturerCount(ManufacturerCount);
            mUpdateInfo.setPhoneCount(PhoneCount);
            mUpdateInfo.setGameUrl(gameUrl);

            mHandler.sendMessage(mHandler.obtainMessage(aSendId, mUpdateInfo));

            break;
        }

        case 111:
            mHandler.sendMessage(mHandler.obtainMessage(aSendId, str));
            break;

        case 118: {
            JSONArray jsonArray = new JSONArray(str);
            // Reset before the loop, so the counter ends as the number of matches that need an
            // update. For example, three returned products matching two local games, one of them
            // outdated, gives 1.
            Constant.APPUPDATENUMSERVICE = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String productId = jsonObject.getString("ProductID");

                // Every returned entry is compared with every local game. A null product ID on a
                // local game throws, and the exception ends as message 7.
                for (Game appInfo : Constant.MyGamesService) {
                    if (appInfo.getProductID().equals(productId)) {
                        String version = jsonObject.getString("Version");
                        String Name = jsonObject.getString("Name");
                        // The name is overwritten on every match, even when no update is found.
                        appInfo.setName(Name);
                        if (FileUtil.isMygameUpdate(appInfo.getVersion(), version)) {
                            Constant.APPUPDATENUMSERVICE++;
                            appInfo.setUpdate(true);
                            appInfo.setID(jsonObject.getInt("ID"));
                            appInfo.setNewVersionName(version);
                            appInfo.setFileSize(jsonObject.getString("FileSize"));
                            // The download URL is built from the ID set two lines above, so setID
                            // must run first.
                            appInfo.setDownloadUrl(Constant.getDownUrl(appInfo.getID(), jsonObject.getString("DownloadUrl"), c));
                            appInfo.setUpdateContent(jsonObject.getString("UpdateContent"));
                        }

                    }
                }

            }

            mHandler.sendEmptyMessage(aSendId);
            break;
        }
        case 112: {

            // The raw body is written to the file mygameupdate before parsing, so it is saved even
            // if parsing later fails.
            FileUtil.saveContent2File(c, "mygameupdate", str);
            JSONArray jsonArray = new JSONArray(str);
            // Same matching as case 118, but against Constant.MyGames and APPUPDATENUM.
            Constant.APPUPDATENUM = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String productId = jsonObject.getString("ProductID");
                for (com.zenteno.youxihezi.model.Game appInfo : Constant.MyGames) {
                    if (appInfo.getProductID().equals(productId)) {
                        String version = jsonObject.getString("Version");
                        String Name = jsonObject.getString("Name");
                        appInfo.setName(Name);
                        if (FileUtil.isMygameUpdate(appInfo.getVersion(), version)) {
                            Constant.APPUPDATENUM++;
                            appInfo.setUpdate(true);
                            appInfo.setID(jsonObject.getInt("ID"));
                            appInfo.setNewVersionName(version);
                            appInfo.setFileSize(jsonObject.getString("FileSize"));
                            appInfo.setDownloadUrl(Constant.getDownUrl(appInfo.getID(), jsonObject.getString("DownloadUrl"), c));
                            appInfo.setUpdateContent(jsonObject.getString("UpdateContent"));
                        }
                    }
                }
            }
            // Sorting, the count-change notice and the handler message happen only after every
            // entry has parsed without throwing.
            FileUtil.sortMyGames(Constant.MyGames, c);
            DownloadImpl.getInstance().notifyAppupdatenumChanged(c);
            mHandler.sendEmptyMessage(aSendId);
            break;

        }

        // Like 111, these ids hand the raw body to the handler unparsed, with aSendId as what.
        case 116:
        case 123:
            mHandler.sendMessage(mHandler.obtainMessage(aSendId, str));
            break;
        default:
            break;
        }
    }
}
