/*
 * Robolectric tests of both list screens against a loopback ApiServer read from stubs/data.json.
 * Each test opens MessageListActivity on a fresh server and settles, so the first page is shown.
 * It then changes server data or calls the presenter, and settles again before reading the rows as
 * text. One string comparison then checks both order and content.
 */
package com.app.message.list;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.app.AppController;
import com.app.model.AppSession;
import com.app.model.bean.PushEntryB;
import com.app.model.protocol.bean.MessageUserB;
import com.app.msg.PushManager;
import com.app.message.users.UserListActivity;
import com.app.stub.ApiServer;
import com.app.stub.Launcher;
import com.app.ui.WebViewActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * The visitor header, users m1 to m4 of the first page, and three adverts between them.
	 */
	private static final String FIRST_PAGE = "Recent visitors (4) m1 browser m2 embed m3 down m4";
	private ApiServer server;
	private ActivityController<MessageListActivity> controller;
	private MessageListActivity activity;
	private MessageListPresenter presenter;
	private AppController app;

	@Before
	public void start() throws IOException {
		// The server starts first, so apiUrl points at it before onCreate sends its request.
		server = Launcher.startServer();
		controller = Robolectric.buildActivity(MessageListActivity.class).setup();
		activity = controller.get();
		presenter = activity.presenter;
		app = AppController.getInstance();
		Launcher.settle();
	}

	@After
	public void stop() {
		if (!activity.isDestroyed()) {
			controller.destroy();
		}
		server.stop();
		// AppSession is one static instance for all tests, so the flag must be put back.
		AppSession.getInstance().getConfig().showAds = true;
	}

	private String rows() {
		return rows(activity);
	}

	/** Each row's uid, or an advert's action type, or a header's text. */
	private static String rows(ListActivity screen) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < screen.getListAdapter().getCount(); i++) {
			MessageUserB row = (MessageUserB) screen.getListAdapter().getItem(i);
			rows.append(' ').append(row.isGroup() ? row : row.getUid() != null ? row.getUid() : row.getAction_type());
		}
		return rows.toString().trim();
	}

	private static UserListActivity openUsers() {
		UserListActivity users = Robolectric.setupActivity(UserListActivity.class);
		Launcher.settle();
		return users;
	}

	private static void settle(Runnable action) {
		action.run();
		Launcher.settle();
	}

	private void push(String uid, int unread) {
		PushEntryB push = new PushEntryB();
		// Gson's lenient parsing accepts the unquoted text, giving a sender with only uid and
		// unaccepted_num.
		push.sender = new Gson().fromJson("{uid: " + uid + ", unaccepted_num: " + unread + "}", MessageUserB.class);
		push.uid = uid;
		settle(() -> PushManager.getInstance().dispatch(push));
	}

	@Test
	public void startShowsFirstPageAndGenderHintAndCloseUnregisters() {
		assertEquals(FIRST_PAGE, rows());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		controller.destroy();
		// After destroy the push reaches no listener, so the rows stay as they were.
		push("m3", 0);
		assertEquals(FIRST_PAGE, rows());
	}

	@Test
	public void refreshReplacesShownEntriesInPlaceAndPutsNewOnTop() {
		assertEquals(1900000000, presenter.getMessages().getExpire_at(), 1.0);
		assertTrue(presenter.getMessages().getList().get(1).formattedTime.matches("[-\\d]{10} \\d\\d-\\d\\d"));
		JsonArray users = server.data.getAsJsonObject("messages").getAsJsonArray("list");
		// Dropping m1 makes the first page m2 to m5, with m2 at 5 unread. The rows expect the new
		// m5 on top, m1 kept and the rest in place.
		users.remove(0);
		users.get(0).getAsJsonObject().addProperty("unaccepted_num", 5);
		// The server clock runs 100 seconds ahead, and expire_at is expected to be 100 lower.
		server.clockOffset = 100;
		settle(presenter::refresh);
		assertEquals("Recent visitors (4) m5 browser m1 embed m2 down m3 m4", rows());
		assertEquals(1900000000 - 100, presenter.getMessages().getExpire_at(), 1.0);
		assertEquals(11, app.getUnreadCount());
	}

	@Test
	public void refreshShowsHeadersByFlagAdsWhenOnAndErrorReply() {
		// Ads off and both flags on: Hearts and Recent messages headers join the visitor header,
		// and no adverts appear.
		AppSession.getInstance().getConfig().showAds = false;
		presenter.showRecentGroup = true;
		presenter.showHeartGroup = true;
		settle(presenter::refresh);
		assertEquals("Hearts Recent visitors (4) Recent messages m1 m2 m3 m4", rows());
		// Without a user every reply is the error object, whose reason is expected as a toast.
		server.data.remove("user");
		settle(presenter::refresh);
		assertEquals("Please sign in", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadMoreAppendsNextPageUntilTheLast() {
		// A new presenter has no last page, so loadMore fetches page 1 and its rows replace the
		// screen's.
		settle(new MessageListPresenter(activity)::loadMore);
		assertEquals("m1 browser m2 embed m3 down m4", rows());
		// The activity's presenter appends page 2; a third page does not exist, which gives "No
		// more".
		settle(presenter::loadMore);
		assertEquals(FIRST_PAGE + " m5 browser m6", rows());
		settle(presenter::loadMore);
		assertEquals("No more", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void followersLoadInPagesUntilTheLast() {
		settle(presenter::refreshFollowers);
		// Five followers at four a page: f1 to f4, then f5 alone.
		assertEquals("Followers (5) f1 f2 f3 f4", rows());
		settle(presenter::refresh);
		settle(presenter::loadMoreFollowers);
		assertEquals("f5", rows());
		settle(presenter::loadMoreFollowers);
		assertEquals("No more", ShadowToast.getTextOfLatestToast());
		// Both requests run in turn on the one API thread, so the messages reply comes last and
		// its rows win.
		settle(() -> {
			presenter.refreshFollowers();
			presenter.refresh();
		});
		assertEquals(FIRST_PAGE, rows());
	}

	@Test
	public void longClickRemovesUser() {
		ListView list = activity.getListView();
		// Position 1 is m1, just below the header; the caching and the removal are both checked
		// without settling.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		assertEquals("m1", app.getCachedUser("m1").getUid());
		assertEquals("Recent visitors (4) browser m2 embed m3 down m4", rows());
	}

	@Test
	public void followAndUnfollowAreRecorded() {
		settle(() -> presenter.followUser("m2"));
		assertEquals("[m2]", server.following.toString());
		settle(() -> presenter.unfollowUser("m2"));
		assertEquals("[]", server.following.toString());
	}

	@Test
	public void clearAllUnreadZeroesCountsAtOnceAndOnServer() {
		// The count is checked before settling. It is checked again after a refresh, which needs
		// the server's read_all to have zeroed unaccepted_num.
		presenter.clearAllUnread();
		assertEquals(0, app.getUnreadCount());
		settle(presenter::refresh);
		assertEquals(0, app.getUnreadCount());
	}

	@Test
	public void genderHintOnlyWhenSexUnset() {
		ShadowAlertDialog.reset();
		// A user with sex 1, and then a stopped server, must both leave the dialog unshown.
		server.data.getAsJsonObject("user").addProperty("sex", 1);
		presenter.showGenderHint();
		server.stop();
		presenter.showGenderHint();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void clickOpensAdvertByActionType() {
		ListView list = activity.getListView();
		ShadowApplication shadowApp = shadowOf(app);
		// Rows 0 to 7 are header, m1, browser, m2, embed, m3, down, m4, so rows 2, 4 and 6 are the
		// adverts.
		list.performItemClick(null, 2, 0);
		Intent browser = shadowApp.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " https://shop.example/", browser.getAction() + " " + browser.getData());
		list.performItemClick(null, 4, 0);
		assertEquals(WebViewActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 6, 0);
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals("https://game.example/g.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
	}

	@Test
	public void pushMovesSenderBelowHeadersOrToTopAndRecounts() {
		// m3, pushed with 4 unread, moves to just below the visitor header.
		push("m3", 4);
		assertEquals("Recent visitors (4) m3 m1 browser m2 embed down m4", rows());
		assertEquals(10, app.getUnreadCount());
		presenter.showVisitorGroup = false;
		// With the visitor group off, m5, not yet shown, goes above everything.
		push("m5", 0);
		assertEquals("m5 Recent visitors (4) m3 m1 browser m2 embed down m4", rows());
		settle(presenter::loadMore);
		// Page 2 is m5 browser m6; m5 is already shown, so only browser and m6 are added.
		assertEquals("m5 Recent visitors (4) m3 m1 browser m2 embed down m4 browser m6", rows());
	}

	@Test
	public void userScreenShowsFirstPageOrErrorReply() {
		UserListActivity users = openUsers();
		assertEquals("m1 m2 m3 m4", rows(users));
		// The row text carries a time in the yyyy-MM-dd HH-mm form.
		assertTrue(users.getListAdapter().getItem(0).toString().matches(".*[-\\d]{10} \\d\\d-\\d\\d.*"));
		server.data.remove("user");
		openUsers();
		assertEquals("Please sign in", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userScreenLoadsNextPageThenNoMoreWithoutRequest() {
		UserListActivity users = openUsers();
		ListView list = users.getListView();
		// Selecting row 3 of four puts the last row in view, so the idle scroll loads page 2,
		// whose rows replace the old ones.
		settle(() -> list.setSelection(3));
		settle(() -> users.onScrollStateChanged(list, ListView.OnScrollListener.SCROLL_STATE_IDLE));
		assertEquals("m5 m6", rows(users));
		// The request count must not grow: past the last page, no request is sent.
		int requests = server.requests;
		settle(() -> users.onScrollStateChanged(list, ListView.OnScrollListener.SCROLL_STATE_IDLE));
		assertEquals("No more data", ShadowToast.getTextOfLatestToast());
		assertEquals(requests, server.requests);
	}

	@Test
	public void userScreenLongClickRemovesUser() {
		UserListActivity users = openUsers();
		ListView list = users.getListView();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals("m1", app.getCachedUser("m1").getUid());
		assertEquals("m2 m3 m4", rows(users));
	}
}
