/*
 * Walks from the user center into settings, clears the cache, opens the feedback list and one
 * entry with its reply, then posts new feedback. The post form checks its fields in turn, each
 * blank one giving a toast. The one complete submit must reach Store and then head the refreshed
 * list.
 */
package com.zenteno.youxihezi.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.zenteno.youxihezi.Host;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.FankuiActivity;
import com.zenteno.youxihezi.activities.SetActivity;
import com.zenteno.youxihezi.activities.YiJianActivity;
import com.zenteno.youxihezi.activities.YijiansActivity;
import com.zenteno.youxihezi.activities.user.UserCenterActivity;
import com.zenteno.youxihezi.model.Yijian;
import com.zenteno.youxihezi.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings screen and the feedback list, one entry and posting one. */
@RunWith(RobolectricTestRunner.class)
public class UserSetTest {

	@Before
	public void device() throws Exception {
		Host.device();
	}

	@Test
	public void settingsLeadToFeedbackWhichListsShowsAndPosts() throws Exception {
		UserCenterActivity center = U.center();
		SetActivity set = U.open(center, R.id.user_center_settings);
		U.tap(set, R.id.set_clear_cache);
		assertEquals("缓存已清除", U.toast());
		YijiansActivity list = U.open(set, R.id.set_feedback);
		U.waitShows(list, "下载速度慢");
		ListView lv = U.v(list, R.id.lv_comments);
		// Position 0 opens the first feedback, whose question and reply the detail screen must
		// both show.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		YiJianActivity one = Host.next(list);
		assertTrue(U.shows(one, "晚上下载游戏很慢。"));
		assertTrue(U.shows(one, "已优化下载服务器，请再试试。"));

		FankuiActivity post = U.open(list, R.id.send_reply);
		U.type(post, R.id.et_content, "希望增加夜间模式");
		// Content is filled in first, so the toasts show the title being checked before the
		// contact.
		U.tap(post, R.id.bt_commit);
		assertEquals("标题不能为空", U.toast());
		U.type(post, R.id.et_title, "夜间模式");
		U.tap(post, R.id.bt_commit);
		assertEquals("联系人不能为空", U.toast());
		U.type(post, R.id.et_contact, "qq 20002");
		U.tap(post, R.id.bt_commit);
		// Waits for the toast because the post completes after the click returns; Store is read
		// only after that.
		U.waitToast("反馈成功");
		assertEquals("希望增加夜间模式", Store.str(Store.find("feedbacks", "Name", "夜间模式"), "Content"));
		// After returning to the list and idling, the new entry is first in the adapter, so the
		// list was reloaded with it at the top.
		U.back(list, post);
		U.idle();
		assertEquals("夜间模式", ((Yijian) lv.getAdapter().getItem(0)).getName());
		assertTrue(U.shows(list, "夜间模式"));
		U.shot(list, "feedback");
	}
}
