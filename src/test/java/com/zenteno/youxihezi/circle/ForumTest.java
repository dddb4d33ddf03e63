/*
 * Exercises the forum screens end to end against the stub server: topic lists reached from the
 * circle or from a game, a topic's page with its replies, replying, posting and emoji codes. Tests
 * seed or change Store records before opening screens, drive views directly, and use Host.next to
 * start the activity each click asked for. Failure paths swap a StubServer action inside
 * try/finally, so the next request gets the normal reply again. The static helpers at the end read
 * titles back from adapters, find a favourite record, scroll a list to its end and write a small
 * PNG to pick as a picture.
 */
package com.zenteno.youxihezi.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.BigPictureActivity;
import com.zenteno.youxihezi.activities.SearchActivity;
import com.zenteno.youxihezi.activities.bbs.ReplyListActivity;
import com.zenteno.youxihezi.activities.bbs.SendTopicActivity;
import com.zenteno.youxihezi.activities.bbs.TopicListActivity;
import com.zenteno.youxihezi.activities.circle.GameCircleActivity;
import com.zenteno.youxihezi.activities.gamedetail.GameDetailActivity;
import com.zenteno.youxihezi.activities.user.detail.UserDetailActivity;
import com.zenteno.youxihezi.databses.EnshrineManager;
import com.zenteno.youxihezi.face.FaceManager;
import com.zenteno.youxihezi.face.FaceRelativeLayout;
import com.zenteno.youxihezi.model.Topic;
import com.zenteno.youxihezi.stub.Store;
import com.zenteno.youxihezi.stub.StubServer;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The forum: topic lists, a topic with its replies, replying and posting. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	/**
	 * Resets the app's static state and starts the stub server before each test; screens must open
	 * only after this.
	 */
	@Before
	public void device() throws Exception {
		Host.device();
	}

	@Test
	public void topicListFromTheCircleTabsPagesToTheEndAndReloads() throws Exception {
		// Eight copies of topic 3 (ids 100 to 107) push the new-topics list past one page: 10 rows
		// at first, 12 after the second page.
		for (int i = 0; i < 8; i++) {
			JsonObject t = Store.find("topics", "ID", 3).deepCopy();
			t.addProperty("ID", 100 + i);
			t.addProperty("Title", "闲聊" + i);
			Store.add("topics", t);
		}
		GameCircleActivity circle = Circle.open();
		Circle.tab(R.id.game_circle_discuss).performClick();
		TopicListActivity topics = Host.next(circle);
		ListView list = (ListView) topics.findViewById(R.id.topic_list);
		// Essence first: the commended topics, with their plate's marks.
		Host.waitFor("essence", () -> titles(list).size() == 3);
		assertTrue(titles(list).get(0).endsWith("星际塔防新手攻略"));
		assertEquals(3, marks(list, 0));
		Host.screenshot(topics, "circle-topics");

		topics.findViewById(R.id.topic_new).performClick();
		Host.waitFor("the first page", () -> titles(list).size() == 10);
		// A failed page is asked for again on the next scroll to the end.
		int toasts = ShadowToast.shownToastCount();
		// ACTIONS.put returns the previous action, which is kept in page and put back in finally.
		// While swapped, the server answers Server Error to the topic page request, and the toast
		// count taken just before shows when that error has been handled.
		StubServer.Action page = StubServer.ACTIONS.put("gettopicbygameidnocontent", r -> "Server Error");
		try {
			// layout scrolls to the last row, which makes the list ask for its next page.
			layout(topics, list);
			Host.waitFor("the failed page", () -> ShadowToast.shownToastCount() > toasts);
		} finally {
			StubServer.ACTIONS.put("gettopicbygameidnocontent", page);
		}
		// The same scroll now asks for page two again and gets it, so the failed page was not
		// counted as loaded.
		layout(topics, list);
		Host.waitFor("the second page", () -> titles(list).size() == 12);
		// A third scroll to the end with no more topics to load: the footer is gone and no row is
		// added.
		layout(topics, list);
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(12, titles(list).size());

		// Tapping the tab again reloads from the first page.
		Store.find("topics", "ID", 3).addProperty("Title", "魔域仙侠开新服了（已更新）");
		// Clicking the tab again must fetch page one afresh: topic 3's changed title appears with
		// its plate prefix, and the list is back to 10 rows.
		topics.findViewById(R.id.topic_new).performClick();
		Host.waitFor("the refresh", () -> titles(list).contains("[公共区]魔域仙侠开新服了（已更新）"));
		assertEquals(10, titles(list).size());
	}

	@Test
	public void gamePlateShowsItsCardAndTopicsAndThePlateChooserSwitches() throws Exception {
		GameCircleActivity circle = Circle.open();
		Circle.tab(R.id.game_circle_measure).performClick();
		// The helper launch lets the circle record this intent, so Host.next can start
		// GameDetailActivity for game 1001 with the usual setup.
		Intent detail = new Intent(circle, GameDetailActivity.class).putExtra(GameDetailActivity.PARAM_GAME_ID, 1001);
		GameDetailActivity game = Host.next(launch(circle, detail));
		// The discuss button is enabled once the game's details have loaded.
		Host.waitFor("the game", () -> game.findViewById(R.id.game_detail_discuss).isEnabled()
				&& Circle.shows(game, "星际塔防"));
		game.findViewById(R.id.game_detail_discuss).performClick();
		TopicListActivity topics = Host.next(game);
		ListView list = (ListView) topics.findViewById(R.id.topic_list);
		// The plate's header shows the game's card, whose text includes 2.1.0, and the plate lists
		// 2 topics with the game's name as title.
		Circle.waitShows(topics, "2.1.0");
		Host.waitFor("the plate's topics", () -> titles(list).size() == 2);
		assertEquals("星际塔防", ((TextView) topics.findViewById(R.id.common_title)).getText().toString());
		assertEquals("星际塔防新手攻略", titles(list).get(0));
		Host.screenshot(topics, "circle-topics-game");

		// The card's game button queues GameDetailActivity for 1001, and its download button
		// queues the game's download through mDownLoadEnqueue.
		topics.findViewById(R.id.reply_game).performClick();
		assertEquals(1001, shadowOf(topics).getNextStartedActivity().getIntExtra(GameDetailActivity.PARAM_GAME_ID, 0));
		topics.findViewById(R.id.reply_game_detail_download).performClick();
		Host.waitFor("the download", () -> topics.mDownLoadEnqueue.isDownLoaded("com.stubgames.xingjitafang", 1));

		// The plate chooser lists the visited plate; the circle's list then offers it as a recent plate.
		topics.findViewById(R.id.common_title).performClick();
		// Clicking the title opens the plate chooser as a PopupWindow. The shadow application
		// keeps the latest popup, whose content view is the plate list.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView plates = (ListView) popup.getContentView();
		assertEquals("星际塔防", ((TextView) plates.getAdapter().getView(0, null, plates)).getText().toString());
		// Choosing a plate must dismiss the popup.
		plates.performItemClick(null, 0, 0);
		assertFalse(popup.isShowing());

		// Opening the forum from the circle again now offers the visited plate in a row placed
		// just after the list's headers. Clicking that plate's button loads its 2 topics into the
		// same list.
		Circle.tab(R.id.game_circle_discuss).performClick();
		TopicListActivity all = Host.next(circle);
		ListView allList = (ListView) all.findViewById(R.id.topic_list);
		Host.waitFor("essence", () -> titles(allList).size() == 3);
		// getHeaderViewsCount gives the position of the first non-header row, where the
		// recent-plates row sits.
		View recent = allList.getAdapter().getView(allList.getHeaderViewsCount(), null, allList);
		Button one = (Button) recent.findViewById(R.id.topic_game_one);
		assertEquals("星际塔防", one.getText().toString());
		one.performClick();
		Host.waitFor("the plate", () -> titles(allList).size() == 2 && titles(allList).get(0).equals("星际塔防新手攻略"));
		Circle.waitShows(all, "2.1.0");
	}

	@Test
	public void topicShowsAuthorPicturesGameAndPagedReplies() throws Exception {
		// Adds fifteen copies of reply 1 with rising dates and an emoji code in their content. The
		// topic's reply count then reads 17; the first page fills reply_list with 16 children and
		// the second page brings it to 17.
		for (int i = 0; i < 15; i++) {
			JsonObject x = Store.find("replies", "ID", 1).deepCopy();
			x.addProperty("ID", 100 + i);
			x.addProperty("Content", "顶" + i + "[微笑]");
			x.addProperty("CreateDate", "/Date(" + (1449900000000L + i) + ")/");
			Store.add("replies", x);
		}
		Store.find("topics", "ID", 1).add("Pictures", Store.find("topics", "ID", 1).getAsJsonArray("Pictures"));
		// One picture URL is added to topic 1, which the topic page shows as one image view.
		Store.find("topics", "ID", 1).getAsJsonArray("Pictures").add("http://pic.gamehub.example/topic/1.png");
		ReplyListActivity reply = openTopic1();
		// The author's name carries the topic-owner suffix, the author shows 2 medals, and the
		// title holds 3 ImageSpans.
		assertTrue(Circle.shows(reply, "test(楼主)"));
		assertEquals(2, ((LinearLayout) reply.findViewById(R.id.reply_user_medal)).getChildCount());
		assertEquals(3, ((Spanned) ((TextView) reply.findViewById(R.id.reply_topic_title)).getText()).getSpans(0, 100, ImageSpan.class).length);
		assertEquals(1, ((LinearLayout) reply.findViewById(R.id.reply_topic_iv)).getChildCount());
		Circle.waitShows(reply, "星际塔防");
		LinearLayout replies = (LinearLayout) reply.findViewById(R.id.reply_list);
		assertEquals("17", ((TextView) reply.findViewById(R.id.reply_count)).getText().toString());
		assertEquals(16, replies.getChildCount());
		// The emoji code in a reply is drawn as an image.
		TextView content = (TextView) replies.getChildAt(2).findViewById(R.id.reply_content);
		// The content of the third row goes through the emoji conversion, so its code becomes one
		// ImageSpan.
		assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class).length);
		// A failed page is asked for again when the user next scrolls to the bottom.
		int toasts = ShadowToast.shownToastCount();
		// The same swap pattern: the replies page request answers Server Error until finally
		// restores it, and clicking load_more asks for that page directly.
		StubServer.Action page = StubServer.ACTIONS.put("gettopicbyidandreply", r -> "Server Error");
		try {
			replies.findViewById(R.id.load_more).performClick();
			Host.waitFor("the failed page", () -> ShadowToast.shownToastCount() > toasts);
		} finally {
			StubServer.ACTIONS.put("gettopicbyidandreply", page);
		}
		Host.screenshot(reply, "circle-reply-failed-page");
		// Scrolling the reply ScrollView far past its end is how the user asks again. The retry
		// brings reply_list to 17 children.
		reply.findViewById(R.id.reply_scroll).scrollTo(0, 100000);
		Host.waitFor("the second page", () -> replies.getChildCount() == 17);
		Host.screenshot(reply, "circle-reply");

		// Author clicks queue UserDetailActivity: id 1 for the topic's author and id 2 for the
		// first reply's author. The game line queues GameDetailActivity for 1001.
		reply.findViewById(R.id.reply_topic_author).performClick();
		assertEquals(1, shadowOf(reply).getNextStartedActivity().getIntExtra(UserDetailActivity.PARAM_ID, 0));
		replies.getChildAt(0).findViewById(R.id.reply_author).performClick();
		assertEquals(2, shadowOf(reply).getNextStartedActivity().getIntExtra(UserDetailActivity.PARAM_ID, 0));
		reply.findViewById(R.id.reply_topic_game).performClick();
		assertEquals(1001, shadowOf(reply).getNextStartedActivity().getIntExtra(GameDetailActivity.PARAM_GAME_ID, 0));
		// Share starts a chooser. The actual share intent is its EXTRA_INTENT, whose text must
		// contain the topic's page link.
		reply.findViewById(R.id.bt_share).performClick();
		Intent share = shadowOf(reply).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(Constant.getTopicPage(1)));
	}

	@Test
	public void replyWithEmojiAndPictureToAUserThenFavourite() throws Exception {
		Circle.login(1);
		ReplyListActivity reply = openTopic1();
		LinearLayout replies = (LinearLayout) reply.findViewById(R.id.reply_list);
		// Answer xiaoming's reply: text, an emoji from the panel and a picture.
		replies.getChildAt(0).findViewById(R.id.btn_send_reply).performClick();
		// editText returns the first EditText in the window, which is the reply bar's box,
		// prefilled with the name of the user being answered.
		EditText input = editText(reply.getWindow().getDecorView());
		assertEquals("回复:xiaoming  ", input.getText().toString());
		input.append("同意");
		// The face button shows the emoji panel. The grid's first cell appends [微笑] at the cursor,
		// drawn as one ImageSpan.
		reply.findViewById(R.id.reply_add_face).performClick();
		FaceRelativeLayout faces = (FaceRelativeLayout) reply.findViewById(R.id.reply_face_ll);
		assertTrue(faces.getVisibility() == View.VISIBLE);
		GridView grid = (GridView) faces.getChildAt(0);
		grid.performItemClick(null, 0, 0);
		assertEquals("回复:xiaoming  同意[微笑]", input.getText().toString());
		assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
		// picture writes an 8x8 PNG to the cache. The add-image button asks for
		// ACTION_GET_CONTENT, and the test returns that file's uri as the result, after which the
		// box ends with the picture marker.
		File picture = picture(reply);
		reply.findViewById(R.id.reply_add_img).performClick();
		Intent pick = shadowOf(reply).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(reply).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertTrue(input.getText().toString().endsWith("【图片】"));
		// send clicks the bar's send button rather than a row's button with the same id.
		send(reply);
		Circle.waitToast("发表成功");
		// The newest reply is the one at nextId minus one. Its stored content has no picture
		// marker, it answers reply 1, and it holds the uploaded picture's URL.
		JsonObject sent = Store.find("replies", "ID", Store.nextId("replies") - 1);
		assertEquals("回复:xiaoming  同意[微笑]", Store.str(sent, "Content"));
		assertEquals(1, Store.num(sent, "UserID"));
		assertEquals(1, Store.num(sent, "ToReplyID"));
		String url = sent.getAsJsonArray("Pictures").get(0).getAsString();
		// User 1's reply total becomes 3, and the new reply appears as the list's third child.
		assertTrue(Store.num(Circle.user(1), "BBSReplyNums") == 3);
		assertEquals(3, replies.getChildCount());
		// The picture was kept by the server and opens full screen from the reply.
		View mine = replies.getChildAt(2);
		// The sent picture opens BigPictureActivity with the server's URL first in its list extra.
		mine.findViewById(R.id.reply_image).performClick();
		Intent big = shadowOf(reply).getNextStartedActivity();
		assertEquals(BigPictureActivity.class.getName(), big.getComponent().getClassName());
		assertEquals(url, big.getStringArrayListExtra("list").get(0));
		Host.screenshot(reply, "circle-reply-sent");

		// A second reply within 5 seconds is refused.
		input.setText("再顶");
		// Sending again straight away brings up the 5-second rate-limit toast.
		send(reply);
		Circle.waitToast("您回复的速度过快，5秒后再来");

		// The favourite button toggles. The first click stores a type 2 favourite for user 1 and
		// topic 1 on the server, and the local EnshrineManager lookup must hold that record's ID.
		// The second click deletes it and unselects the button.
		reply.findViewById(R.id.btn_enshrine).performClick();
		Host.waitFor("the favourite", () -> fav(1, 1) != null
				&& new EnshrineManager(reply).getMyFavID(1, 2, 1).getID() == Store.num(fav(1, 1), "ID"));
		assertTrue(reply.findViewById(R.id.btn_enshrine).isSelected());
		reply.findViewById(R.id.btn_enshrine).performClick();
		Host.waitFor("the favourite removed", () -> fav(1, 1) == null);
		assertFalse(reply.findViewById(R.id.btn_enshrine).isSelected());
	}

	@Test
	public void postTopicWithEmojiPictureAndGameThenItIsListed() throws Exception {
		Circle.login(1);
		GameCircleActivity circle = Circle.open();
		Circle.tab(R.id.game_circle_discuss).performClick();
		TopicListActivity topics = Host.next(circle);
		ListView list = (ListView) topics.findViewById(R.id.topic_list);
		Host.waitFor("essence", () -> titles(list).size() == 3);
		topics.findViewById(R.id.topic_new).performClick();
		topics.findViewById(R.id.send_topic).performClick();
		SendTopicActivity send = Host.next(topics);
		((EditText) send.findViewById(R.id.send_title)).setText("求星际塔防攻略");
		EditText content = (EditText) send.findViewById(R.id.send_content);
		content.setText("第40关过不去");
		// The cursor is moved to the end so the emoji lands after the text; grid position 1
		// inserts [大笑].
		content.setSelection(content.length());
		send.findViewById(R.id.send_topic_face).performClick();
		((GridView) ((FaceRelativeLayout) send.findViewById(R.id.send_face_ll)).getChildAt(0)).performItemClick(null, 1, 1);
		assertEquals("第40关过不去[大笑]", content.getText().toString());
		// Import picks a picture the same way the reply bar does. The game button opens
		// SearchActivity for a result with topic set to true, and the returned extras set the
		// topic's game.
		send.findViewById(R.id.send_topic_import).performClick();
		Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(send))));
		send.findViewById(R.id.send_topic_game).performClick();
		Intent search = shadowOf(send).getNextStartedActivityForResult().intent;
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertTrue(search.getBooleanExtra("topic", false));
		shadowOf(send).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("game_icon", "星际塔防")
				.putExtra("game_URL", "http://pic.gamehub.example/icon/1001.png").putExtra("game_id", 1001));
		assertEquals("星际塔防", ((TextView) send.findViewById(R.id.send_game_name)).getText().toString());
		Host.screenshot(send, "circle-send-topic");

		// The stored topic keeps its emoji code and gets game 1001 and one picture. The user's
		// saved BBS_TOPIC total becomes 3.
		send.findViewById(R.id.send_submit).performClick();
		Circle.waitToast("发送成功");
		JsonObject t = Store.find("topics", "Title", "求星际塔防攻略");
		assertEquals("第40关过不去[大笑]", Store.str(t, "Content"));
		assertEquals(1001, Store.num(t, "ToGameID"));
		assertEquals(t.toString(), 1, t.getAsJsonArray("Pictures").size());
		assertEquals(3, DataUtils.getInt(send, "BBS_TOPIC"));
		// topics started SendTopicActivity for a result. Handing RESULT_OK back makes the list
		// reload and show the new title.
		shadowOf(topics).receiveResult(shadowOf(topics).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		Host.waitFor("the new topic", () -> titles(list).contains("求星际塔防攻略"));
	}

	@Test
	public void postingResultCodesShowTheirReason() throws Exception {
		Circle.login(1);
		GameCircleActivity circle = Circle.open();
		Circle.tab(R.id.game_circle_discuss).performClick();
		TopicListActivity topics = Host.next(circle);
		// reasons[i] is the toast expected for the i-th submit: success, then the 30-second rate
		// limit, then a banned device, then a banned IP.
		String[] reasons = { "发送成功", "您发帖的速度过快，30秒后再来。", "发帖失败，您的设备已被禁止发帖",
				"发帖失败，您所在网络的IP已被禁止发帖" };
		for (int i = 0; i < reasons.length; i++) {
			// Before the third submit, the device id is changed and added to the device bans.
			// Before the fourth, another id is set, and both loopback and the address in the
			// stub.addr property are banned.
			if (i == 2) {
				Settings.Secure.putString(topics.getContentResolver(), Settings.Secure.ANDROID_ID, "a-banned-phone");
				Store.data.getAsJsonObject("bans").getAsJsonArray("Devices").add("a-banned-phone");
			} else if (i == 3) {
				Settings.Secure.putString(topics.getContentResolver(), Settings.Secure.ANDROID_ID, "a-phone");
				Store.data.getAsJsonObject("bans").getAsJsonArray("IPs").add("127.0.0.1");
				Store.data.getAsJsonObject("bans").getAsJsonArray("IPs").add(System.getProperty("stub.addr"));
			}
			// Backdating the first posted topic to the epoch clears the 30-second limit, so the
			// third and fourth submits reach the ban checks.
			if (i >= 2) {
				Store.find("topics", "Title", "标题0").addProperty("CreateDate", "/Date(0)/");
			}
			topics.findViewById(R.id.send_topic).performClick();
			SendTopicActivity send = Host.next(topics);
			((EditText) send.findViewById(R.id.send_title)).setText("标题" + i);
			((EditText) send.findViewById(R.id.send_content)).setText("内容");
			send.findViewById(R.id.send_submit).performClick();
			Circle.waitToast(reasons[i]);
			// Only a successful post closes the screen; a refused one leaves it open.
			assertEquals(i == 0, send.isFinishing());
		}
		// The first title is stored, but the rate-limited second one is not.
		assertNotNull(Store.find("topics", "Title", "标题0"));
		assertEquals(null, Store.find("topics", "Title", "标题1"));
	}

	@Test
	public void emojiCodesBecomeImagesAndOtherTextStays() throws Exception {
		GameCircleActivity circle = Circle.open();
		FaceManager faces = FaceManager.getInstance();
		List<String> codes = faces.getFaceList(circle);
		// The panel lists 20 codes, with [微笑] first, drawn with emoji_1.
		assertEquals(20, codes.size());
		assertEquals("[微笑]", codes.get(0));
		// In 好[微笑]玩[大笑][不存在] the first span starts at index 1, right after 好. The second span ends
		// at 10: 好 (1) + [微笑] (4) + 玩 (1) + [大笑] (4). The unknown code gets no span, and the text
		// itself is unchanged.
		Spanned text = (Spanned) faces.getExpressionString(circle, "好[微笑]玩[大笑][不存在]");
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		assertEquals(1, text.getSpanStart(spans[0]));
		assertEquals(10, text.getSpanEnd(spans[1]));
		assertEquals("好[微笑]玩[大笑][不存在]", text.toString());
		assertEquals(R.drawable.emoji_1, faces.getFaceResId(circle, "[微笑]"));
	}

	/**
	 * Opens the first essence topic. The position after the list headers is the first topic row,
	 * and performItemClick with a null view still runs the item click listener.
	 */
	static ReplyListActivity openTopic1() {
		GameCircleActivity circle = Circle.open();
		Circle.tab(R.id.game_circle_discuss).performClick();
		TopicListActivity topics = Host.next(circle);
		ListView list = (ListView) topics.findViewById(R.id.topic_list);
		Host.waitFor("essence", () -> titles(list).size() == 3);
		int row = list.getHeaderViewsCount();
		list.performItemClick(null, row, row);
		ReplyListActivity reply = Host.next(topics);
		Circle.waitShows(reply, "星际塔防新手攻略");
		return reply;
	}

	/** The send button of the reply bar (each reply row has a reply button with the same id). */
	static void send(ReplyListActivity reply) {
		((View) reply.findViewById(R.id.reply_add_img).getParent()).findViewById(R.id.btn_send_reply).performClick();
	}

	/**
	 * startActivity on a Robolectric activity only records the intent, so returning the activity
	 * lets Host.next start it.
	 */
	static Activity launch(Activity from, Intent intent) {
		from.startActivity(intent);
		return from;
	}

	/** The screen's text input (the reply box shares its id with the replies' text). */
	static EditText editText(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		// Searches depth-first in child order and returns the first EditText found, or null.
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			EditText e = editText(((android.view.ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Scans the stub server's favourites for a type 2 entry of this user and topic; returns null
	 * once it has been deleted.
	 */
	static JsonObject fav(int user, int topic) {
		for (JsonObject f : Store.list("favs")) {
			if (Store.num(f, "UserID") == user && Store.num(f, "ToID") == topic && Store.num(f, "Type") == 2) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Only Topic items count, which skips headers and other rows such as the recent plates. Each
	 * title is read from a freshly built row, with no-break spaces and U+FFFC (the object
	 * character under image marks) removed.
	 */
	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		if (list.getAdapter() != null) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof Topic) {
					View row = list.getAdapter().getView(i, null, list);
					String title = ((TextView) row.findViewById(R.id.topic_title)).getText().toString();
					out.add(title.replace("\u00a0", "").replace("\ufffc", "").trim());
				}
			}
		}
		return out;
	}

	/**
	 * topic-- counts down Topic items only, so topic 0 is the first Topic row whatever comes
	 * before it. Returns -1 if there are fewer topics.
	 */
	static int marks(ListView list, int topic) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Topic && topic-- == 0) {
				TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.topic_title);
				return ((Spanned) title.getText()).getSpans(0, title.length(), ImageSpan.class).length;
			}
		}
		return -1;
	}

	/** Scrolls to the list's end as a user would, so the list asks for the next page. */
	static void layout(Activity a, ListView list) throws Exception {
		// screenshot measures and lays out the window at 480x800 around setSelection, so the list
		// has real row positions and its scroll callback sees the last row. Idling the main looper
		// then runs the queued request and its reply.
		Host.screenshot(a, "circle-layout");
		list.setSelection(list.getCount() - 1);
		Host.screenshot(a, "circle-layout");
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	/**
	 * Writes an 8x8 PNG to the cache folder; the size check makes sure the shadow bitmap actually
	 * wrote bytes.
	 */
	static File picture(Activity a) throws Exception {
		File f = new File(a.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(Files.size(f.toPath()) > 0);
		return f;
	}
}
