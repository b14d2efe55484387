/*
 * Drives a message-user list and a followers list for a MessageListView. refresh and loadMore
 * request pages through ApiService, and one shared callback merges each result into messages. It
 * then inserts ad and group header rows, formats times, totals unread counts and hands the list to
 * the view. The refreshing flag is set before each request and tells the callback whether to merge
 * a fresh first page or append a further page. Pushes that arrive between register and unregister
 * move the sender just below the group rows, and Handler message 0 tells the view there is nothing
 * more to load.
 */
package com.app.message.list;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.app.activity.presenter.BasePresenter;
import com.app.api.ApiManager;
import com.app.api.ApiService;
import com.app.api.ResponseCallback;
import com.app.model.AppSession;
import com.app.model.bean.PushEntryB;
import com.app.model.protocol.FollowersP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GreetP;
import com.app.model.protocol.MessageUsersP;
import com.app.model.protocol.bean.AdvBaseInfo;
import com.app.model.protocol.bean.FollowerB;
import com.app.model.protocol.bean.MessageUserB;
import com.app.msg.PushListener;
import com.app.msg.PushManager;
import com.app.ui.BaseView;
import com.app.util.DateUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Presenter for the message list and the followers list, and push listener that moves a sender to
 * the top. Each list has its own refreshing flag.
 */
public class MessageListPresenter extends BasePresenter implements PushListener {

	/**
	 * Accumulated rows across pages; loadMore passes it back to fetchMoreMessageUsers as the
	 * paging cursor, and onPush edits its list in place.
	 */
	private MessageUsersP messages = null;
	private FollowersP followers = null;
	private ResponseCallback<MessageUsersP> messagesCallback = null;
	private ResponseCallback<FollowersP> followersCallback = null;
	private ResponseCallback<GreetP> greetCallback = null;
	/**
	 * These three flags decide which group header rows a refresh inserts and how many top slots
	 * onPush skips.
	 */
	public boolean showRecentGroup = false;
	public boolean showVisitorGroup = true;
	public boolean showHeartGroup = false;
	private MessageListView view = null;
	/**
	 * refresh sets this to true and loadMore sets it to false before sending; the shared callback
	 * reads it only when the response arrives.
	 */
	private boolean refreshing = false;
	private boolean refreshingFollowers = false;
	private Handler handler = null;
	private int page = 1;
	private ApiService repository = ApiManager.getApiService();

	public MessageListPresenter(MessageListView view) {
		super();
		this.view = view;
		// A Handler built without a Looper binds to the constructing thread's looper, so
		// showNoMore runs on that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					MessageListPresenter.this.view.showNoMore();
				}
			}

		};
	}

	@Override
	public void register() {
		PushManager.getInstance().addListener(this);
	}

	@Override
	public BaseView getView() {
		return view;
	}
	
	public MessageListView getMessageView(){
		return view;
	}

	/**
	 * Built once on first use and reused by both refresh and loadMore.
	 */
	private void initMessagesCallback() {
		if (messagesCallback == null) {
			messagesCallback = new ResponseCallback<MessageUsersP>() {
				@Override
				public void onResult(MessageUsersP obj) {
					view.hideProgress();
					if (obj != null) {
						// A negative error code means failure, and the current list is left
						// untouched.
						if (obj.getError() < 0) {
							view.showError(obj.getError_reason());
						} else {
							if (refreshing) {
								if (messages == null||messages.getList()==null) {
									messages = obj;
								} else {
									// Drops rows with an empty uid, such as the ad rows built
									// below, which never get one; going backwards keeps the
									// unvisited indices stable.
									int i=0;
									for(i=messages.getList().size()-1;i>=0;i--){
										if(TextUtils.isEmpty(messages.getList().get(i).getUid())){
											messages.getList().remove(i);
										}
									}
									// oldDatas is the same list object as messages.getList(), so
									// the removals below shrink it too.
									List<MessageUserB> oldDatas = messages.getList();
									List<MessageUserB> newDatas = obj.getList();
									
									for(i=oldDatas.size()-1;i>=0;i--){
										if(oldDatas.get(i).isGroup()){
											messages.getList().remove(i);
										}
									}
									// Each old row whose uid matches a new row is swapped for the
									// new object in place, so updated fields show without
									// reordering; if several new rows share a uid, the last one
									// wins.
									for (i=0;i<oldDatas.size();i++) {
										MessageUserB userB=oldDatas.get(i);
										for(int j=0;j<newDatas.size();j++){
											MessageUserB newUser=newDatas.get(j);
											if(userB.getUid()!=null&&newUser.getUid()!=null&&userB.getUid().equals(newUser.getUid())){
												messages.getList().set(i, newUser);
											}
										}
									}
									
									
									// Matching uses MessageUserB equality. The remaining new
									// entries go on top in their order: new [A, B] ends up as
									// [A, B, ...].
									newDatas.removeAll(oldDatas);
									i=0;
									for (MessageUserB messageUserB : newDatas) {
										messages.getList().add(i++, messageUserB);
									}
								}
								// Each ad goes in at its position_index only when that index is
								// below the current size, and ads are processed in order. Example:
								// with 5 rows and ads at 2 and 3, the first lands at 2 (size 6)
								// and the second at 3; an ad at 7 is dropped.
								List<AdvBaseInfo> adList = obj
										.getMedia_list();
								if (AppSession.getInstance().getConfig()
										.showAds
										&& adList != null
										&& obj.getList() != null) {
									for (int i = 0; i < adList.size(); i++) {
										AdvBaseInfo info = adList.get(i);
										MessageUserB user = new MessageUserB();
										user.setUrl(info.getUrl());
										user.setAvatar(info.getImage_url());
										user.setImage_url(info
												.getImage_url());
										user.setTitle(info.getTitle());
										user.setAction_type(info
												.getAction_type());
										user.setContent(info.getContent());
										user.messageType = MessageUserB.MessageType.ADV;
										if(info.getPosition_index()<messages.getList().size()){
											messages
											.getList()
											.add(info.getPosition_index(),user);
										}
									}
								}

							} else {
								// On load-more, ad positions are counted within the new page,
								// before it is appended.
								List<AdvBaseInfo> adList = obj
										.getMedia_list();
								if (AppSession.getInstance().getConfig()
										.showAds
										&& adList != null
										&& obj.getList() != null) {
									for (int i = 0; i < adList.size(); i++) {
										AdvBaseInfo info = adList.get(i);
										MessageUserB user = new MessageUserB();
										user.setUrl(info.getUrl());
										user.setAvatar(info.getImage_url());
										user.setImage_url(info
												.getImage_url());
										user.setTitle(info.getTitle());
										user.setAction_type(info
												.getAction_type());
										user.setContent(info.getContent());
										user.messageType = MessageUserB.MessageType.ADV;
										if(info.getPosition_index()<obj.getList().size()){
											obj.getList()
											.add(info.getPosition_index(),user);
										}
									}
								}
								if (messages == null||messages.getList()==null) {
									messages = obj;
								} else {
									// Advancing current_page is what lets loadMore detect the last
									// page.
									messages.getList().addAll(obj.getList());
									messages.setCurrent_page(obj.getCurrent_page());
								}
							}
							// drop duplicate entries while keeping their order
							if (messages != null&&messages.getList()!=null) {
								// The LinkedHashSet relies on MessageUserB equality and keeps the
								// first occurrence.
								messages.setList(new ArrayList<>(new LinkedHashSet<>(messages.getList())));
							}
							if (messages.getList() != null) {
								if(refreshing){
									// Each header is added at index 0, so with all three shown the
									// top ends up as heart, visitor, recent. Their uid "group"
									// keeps them past the empty-uid strip, and the isGroup pass
									// removes them on the next refresh.
									MessageUserB groupLatestUser=new MessageUserB();
									groupLatestUser.setGroup(true);
									groupLatestUser.setUid("group");
									groupLatestUser.setMessageType(MessageUserB.MessageType.GROUP_RECENT_MSGUSER);
									if(showRecentGroup){
										messages.getList().add(0,groupLatestUser);
									}
									
									MessageUserB groupVisitor=new MessageUserB();
									groupVisitor.setGroup(true);
									groupVisitor.setUid("group");
									groupVisitor.setMessageType(MessageUserB.MessageType.GROUP_RECENT_VISITER);
									// The visitor count travels in the age field of the header
									// row.
									groupVisitor.setAge(obj.getVisitor_num());
									if(showVisitorGroup){
										messages.getList().add(0,groupVisitor);
									}
									
									MessageUserB groupHeart=new MessageUserB();
									groupHeart.setGroup(true);
									groupHeart.setUid("group");
									groupHeart.setMessageType(MessageUserB.MessageType.GROUP_HEART);
									if(showHeartGroup){
										messages.getList().add(0,groupHeart);
									}
								}
							}
							messages.setTotal_pages(obj.getTotal_pages());
							
							// relativeSeconds is server time minus device time, so subtracting it
							// moves expire_at onto the device clock. Example: server now 1000,
							// device 990 gives 10, so expire 1600 becomes 1590.
							int relativeSeconds=(int) (obj
									.getNow_at() - System
									.currentTimeMillis() / 1000);
							messages
									.setExpire_at(obj
											.getExpire_at()
											- relativeSeconds);
							formatTimes(messages.getList());
							// The unread total is summed over every row in the list and replaces
							// the controller's count.
							int unreadCount = 0;
							for (MessageUserB b : messages.getList()) {
								unreadCount += b.getUnaccepted_num();
							}
							getAppController().setUnreadCount(unreadCount);
							getAppController().setVisitorCount(0);
							view.showMessages(messages.getList());
						}
					} else {
						if (obj != null) {
							view.showError(obj.getError_reason());
						}
					}
				}
			};
		}
	}

	/**
	 * Fills formattedTime for every row from created_at; a null list is ignored.
	 */
	private void formatTimes(List<MessageUserB> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				MessageUserB mu = list.get(i);
				mu.formattedTime = DateUtil.formatTime(mu
						.getCreated_at());
			}
		}
	}

	/**
	 * A refresh shows no progress indicator and asks for the first page with a null cursor.
	 */
	public void refresh() {
		refreshing = true;
		initMessagesCallback();
		repository.fetchMessageUsers(null, "distance,visitor_num",
				messagesCallback);
	}

	public boolean isLoadMoreEnabled() {
		return true;
	}

	public void loadMore() {
		refreshing = false;
		initMessagesCallback();
		// Before the first load messages is null, so a request is always sent.
		if (messages != null && messages.getCurrent_page() == messages.getTotal_pages()) {
			handler.sendEmptyMessage(0);
		} else {
			view.showProgress();
			repository.fetchMoreMessageUsers(messages,"fields='distance'",messagesCallback);
		}
	}

	/**
	 * Each followers result replaces the previous one rather than being appended.
	 */
	private void initFollowersCallback() {
		if (followersCallback == null) {
			followersCallback = new ResponseCallback<FollowersP>() {
				@Override
				public void onResult(FollowersP obj) {
					view.hideProgress();
					if (checkResult(obj,false)) {
						followers=obj;
						if(refreshingFollowers){
							// On a refresh the follower count is prepended as a group row in the
							// age field, even when it is zero.
							if(followers.getFollowers_num()>=0){
								FollowerB follower=new FollowerB();
								follower.setGroup(true);
								follower.setUid("group");
								follower.setAge(followers.getFollowers_num());
								followers.getList().add(0,follower);
							}	
						}
						view.showFollowers();
					}
					// Cleared after every response, success or not, so load-more results never get
					// the header row.
					refreshingFollowers=false;
				}
			};
		}
	}

	public void refreshFollowers() {
		initFollowersCallback();
		refreshingFollowers = true;
		view.showProgress();
		repository.getFollowers(null, followersCallback);
	}

	public void loadMoreFollowers() {
		initFollowersCallback();
		// Same last-page check as loadMore, applied to the followers paging.
		if (followers != null
				&& followers.getCurrent_page() == followers
						.getTotal_pages()) {
			handler.sendEmptyMessage(0);
		} else {
			view.showProgress();
			repository.getFollowers(followers, followersCallback);
		}
	}

	public MessageUsersP getMessages() {
		return messages;
	}
	
	
	public FollowersP getFollowers(){
		return followers;
	}

	/**
	 * Caches the user under its uid and notifies the view; messages itself is not changed here.
	 */
	public void removeUser(MessageUserB user) {
		getAppController().cacheUser(user.getUid(),user);
		view.onUserSelected(user.getUid());
	}

	public void onUserRemoved(String uid) {
		view.onUserRemoved(uid);
	}

	public void followUser(String uid) {
		repository.followUser(uid, new ResponseCallback<GeneralResultP>() {

			@Override
			public void onResult(GeneralResultP obj) {

			}

		});
	}

	public void unfollowUser(String uid) {
		repository.unfollowUser(uid, new ResponseCallback<GeneralResultP>() {

			@Override
			public void onResult(GeneralResultP obj) {

			}
		});
	}

	/**
	 * The local counts are zeroed at once, without waiting for the server reply.
	 */
	public void clearAllUnread() {
		repository.markAllRead(new ResponseCallback<GeneralResultP>() {

			@Override
			public void onResult(GeneralResultP obj) {

			}
		});
		getAppController().setUnreadCount(0);
		getAppController().setVisitorCount(0);
	}

	public void showGenderHint() {
		MessageUserB user = repository.getCurrentUser();
		// A sex value of 0 triggers the gender dialog.
		if (user != null && user.getSex() == 0) {
			view.showGenderDialog();
		}
	}

	public void onItemClick(View v, int pos) {
		view.onItemClick(v, pos);
	}

	public void onItemLongClick(View v, int pos) {
		view.onItemLongClick(v, pos);
	}

	/**
	 * Needs both a non-empty action type and a URL. The action picks an external browser, an
	 * in-app web view or a download, and any other type does nothing.
	 */
	public void openAdvert(MessageUserB userB) {
		if (userB != null
				&& !TextUtils.isEmpty(userB
						.getAction_type())
						&& !TextUtils.isEmpty(userB.getUrl())) {
			String action = userB.getAction_type();
			if (AdvBaseInfo.ADType.BROWSER
					.matches(action)) {
				getAppController().getWebNavigator().openBrowser(userB.getUrl());
			} else if (AdvBaseInfo.ADType.EMBED
					.matches(action)) {
				getAppController().getWebNavigator().openWebView(
						userB.getUrl());
			} else if (AdvBaseInfo.ADType.DOWN
					.matches(action)) {
				ApiManager.getDownloadManager().download(
						userB.getUrl());
			}
		}
	}

	

	@Override
	public synchronized void onPush(PushEntryB push) {
		// Pushes are ignored until a non-empty list has loaded, and also when they carry no
		// sender.
		if (messages != null && messages.getList() != null && messages.getList().size() != 0) {
			if(push.sender==null){
				return;
			}
			push.sender.setAvatar(push.avatar);

			// remove from list if exist already
			for (int i = messages.getList().size() - 1; i >= 0; i--) {
				String uid = messages.getList().get(i).getUid();
				if (uid == null) {
					continue;
				} else if (push.uid.equals(uid)) {
					messages.getList().remove(i);
					break;
				}
			}
			
			// insert after the group entries shown at the top
			int index=0;
			if(showHeartGroup){
				index++;
			}
			if(showRecentGroup){
				index++;
			}
			if(showVisitorGroup){
				index++;
			}
			// index counts the enabled header flags. The sender goes there only if the row just
			// above it is a group row, otherwise it goes to the top. Example: heart and visitor
			// shown gives index 2, so the sender lands at 2 when row 1 is a group row.
			if (messages.getList().size() >= 1&&index > 0&&messages.getList().get(index-1).isGroup()) {
				messages.getList().add(
						index,
						push.sender);
			} else {
				messages.getList().add(0,
						push.sender);
			}

			formatTimes(messages.getList());
			// The unread total is recounted after the move so the controller matches the list
			// shown.
			int totalUnread = 0;
			for (MessageUserB item : messages
					.getList()) {
				totalUnread += item
						.getUnaccepted_num();
			}
			view.showMessages(messages.getList());

			getAppController().setUnreadCount(totalUnread);
			getAppController().setVisitorCount(0);
		}

	}
	
	/**
	 * Pairs with register; without it the presenter keeps receiving pushes.
	 */
	public void unregister() {
		PushManager.getInstance().removeListener(this);
	}
}
