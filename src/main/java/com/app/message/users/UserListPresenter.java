package com.app.message.users;

import android.os.Handler;
import android.os.Message;

import com.app.activity.presenter.BasePresenter;
import com.app.api.ApiManager;
import com.app.api.ApiService;
import com.app.api.ResponseCallback;
import com.app.model.protocol.GreetP;
import com.app.model.protocol.MessageUsersP;
import com.app.model.protocol.bean.MessageUserB;
import com.app.ui.BaseView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Presenter for a paged list of message users. users holds the last loaded result, which
 * getUsers returns and loadMore passes back as the paging cursor.
 */
public class UserListPresenter extends BasePresenter {
	
	
	private MessageUsersP users=null;
	private ResponseCallback<MessageUsersP> usersCallback=null;
	private ResponseCallback<GreetP> greetCallback=null;
	private UserListView view=null;
	private Handler handler=null;
	private ApiService repository=ApiManager.getApiService();
	
	public UserListPresenter(UserListView view) {
		super();
		this.view = view;
		// "No more data" is posted with what 0 and reaches the view through this handler, not
		// directly from loadMore.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==0){
					UserListPresenter.this.view.noMoreData();
				}
			}
			
		};
	}
	
	@Override
	public BaseView getView() {
		return view;
	}
	
	/**
	 * Created once, then reused by both refresh and loadMore.
	 */
	private void initCallback() {
		if(usersCallback==null){
			usersCallback=new ResponseCallback<MessageUsersP>() {
				@Override
				public void onResult(MessageUsersP obj) {
					view.hideProgress();
					if (checkResult(obj,false)) {
						if (obj.getError()<0) {
							view.showError(obj.getError_reason());
						} else {
							// Each result replaces users; pages are not appended here.
							users = obj;
							formatTimes(obj.getList());
							view.dataLoaded();
						}
					}
				}
				
			};
		}
	}

	private void formatTimes(List<MessageUserB> list) {
		if(list!=null){
			for(int i=0;i<list.size();i++){
				MessageUserB mu=list.get(i);
				mu.formattedTime=formatTime(mu.getCreated_at());
			}
		}
	}
	
	/**
	 * Formats a timestamp given in seconds.
	 */
	private String formatTime(int seconds) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH-mm");
		// Seconds become long before multiplying by 1000, so the product cannot overflow int. For
		// example, 3000000 seconds gives 3000000000 ms, which is past the int range.
		return sdf.format(new Date(seconds*1000L));
	}

	public void refresh() {
		initCallback();
		repository.getMessageUsers(null,usersCallback);
	}
	
	public void loadMore() {
		initCallback();
		// No request is sent once the current page equals the total. Before the first load,
		// users is null and a request always goes out.
		if(users!=null&&users.getCurrent_page()==users.getTotal_pages()){
			handler.sendEmptyMessage(0);
		}else{
			view.showProgress();
			repository.getMessageUsers(users,usersCallback);
		}
	}
	
	public MessageUsersP getUsers() {
		return users;
	}

	public void removeUser(MessageUserB user) {
		getAppController().cacheUser(user.getUid(),user);
		view.onUserRemoved(user.getUid());
	}

	@Override
	public void register() {
		
	}
}
