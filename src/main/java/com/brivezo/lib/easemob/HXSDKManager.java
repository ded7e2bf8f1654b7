/*
 * Entry point for the Easemob session: its static and instance methods delegate to one HXSDKHelper
 * obtained when the class loads. init must run first; it stores the Application and, if the helper
 * reports a logged-in user, loads groups and conversations. A successful login through
 * ILoginEMListener loads the same data and saves the credentials via the helper. It then seeds
 * three placeholder contacts in memory and in the database.
 */
package com.brivezo.lib.easemob;

import android.app.Application;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.brivezo.lib.easemob.db.UserDao;
import com.brivezo.lib.easemob.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HXSDKManager {

	public static final String TAG = "HXSDKManager";
	/**
	 * Set only by init; initDefaultContacts reads resources from it, so init must have run before
	 * a login succeeds.
	 */
	public static Application app;
	/**
	 * Captured once at class load; every getter and setter here goes through this helper.
	 */
	private static HXSDKHelper sdkHelper = HXSDKHelper.getInstance();
	/**
	 * Created eagerly and returned by getInstance; the constructor stays public, but any other
	 * instance would share the same static helper.
	 */
	public static HXSDKManager hxsdkManager = new HXSDKManager();

	public HXSDKManager() {
	}

	public static HXSDKManager getInstance() {
		return hxsdkManager;
	}

	/** 登陆环信服务器 **/  
	public static void login(ILoginEMListener listener) {
		//调用sdk登陆方法登陆聊天服务器  
		EMChatManager.getInstance().login(listener.getUserName(), listener.getPassword(), listener);
	}
	
	/** 登陆环信服务器 **/  
	public static void login(final String uid, final String password) {
		//调用sdk登陆方法登陆聊天服务器  
		EMChatManager.getInstance().login(uid, password, new ILoginEMListener(uid, password));
	}

	/** 登出环信服务器 **/  
	public static void logout(EMCallBack callback) {
		// Any exception thrown by the helper's logout is printed and not rethrown to the caller.
		try {
			sdkHelper.logout(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Map<String, User> getContactList() {
		return sdkHelper.getContactList();
	}

	/** 获取密码 **/  
	public String getPassword() {
		return sdkHelper.getPassword();
	}

	/** 获取环信Id **/  
	public String getUserName() {
		return sdkHelper.getHXId();
	}

	public boolean init(Application app) {
		HXSDKManager.app = app;
		boolean result = sdkHelper.onInit(app);
		// Groups and conversations are loaded only when init succeeded and the helper already
		// reports a logged-in user.
		if (result && sdkHelper.isLogined()) {
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
		}
		return result;
	}

	public void setContactList(Map<String, User> contactList) {
		sdkHelper.setContactList(contactList);
	}

	/** 保存密码 **/  
	public void setPassword(String password) {
		sdkHelper.setPassword(password);
	}

	/** 保存环信Id **/  
	public void setUserName(String userName) {
		sdkHelper.setHXId(userName);
	}

	private static void initDefaultContacts() {
		// The map is keyed by the reserved usernames in Constant, so each placeholder appears
		// once; CHAT_ROOM is not among them.
		Map<String, User> userlist = new HashMap<String, User>();
		User user = new User();
		user.setUsername(Constant.NEW_FRIENDS_USERNAME);
		user.setNick(app.getResources().getString(R.string.Application_and_notify));
		userlist.put(Constant.NEW_FRIENDS_USERNAME, user);

		// 添加"群聊"
		User groupUser = new User();
		String strGroup = app.getResources().getString(R.string.group_chat);
		groupUser.setUsername(Constant.GROUP_USERNAME);
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put(Constant.GROUP_USERNAME, groupUser);

		// 添加"机器人"
		User robotUser = new User();
		String strRobot = app.getResources().getString(R.string.robot_chat);
		robotUser.setUsername(Constant.CHAT_ROBOT);
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put(Constant.CHAT_ROBOT, robotUser);

		// 将以上初始数据存入内存、存入数据库中
		HXSDKManager.getInstance().setContactList(userlist);
		// The same three entries go to the in-memory list first and then to the database through a
		// UserDao built on app.
		new UserDao(HXSDKManager.app).saveContactList(new ArrayList<User>(userlist.values()/* 将收集map.valus()返回的是个collection，再放入一个新的集合中 */));
	}

	/**
	 * Holds the credentials for a login call. login(listener) reads them from the listener and
	 * also passes it as the callback, so onSuccess saves exactly the name and password used to log
	 * in.
	 */
	public static class ILoginEMListener implements EMCallBack {

		private String userName;
		private String password;
		
		public ILoginEMListener(String userName, String password) {
			this.userName = userName;
			this.password = password;
		}

		public String getPassword() {
			return password;
		}

		public String getUserName() {
			return userName;
		}

		@Override
		public void onError(int arg0, String arg1) {
		}

		@Override
		public void onProgress(int arg0, String arg1) {
			Log.d(HXSDKManager.TAG, "登陆聊天服务器失败！");
		}

		@Override
		public void onSuccess() {
			// 登陆成功  
			Log.d(HXSDKManager.TAG, "登录聊天服务器成功！");
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
			// Credentials are saved only after a successful login; the default contacts are seeded
			// afterwards, which needs app set by init.
			HXSDKManager.getInstance().setUserName(userName);
			HXSDKManager.getInstance().setPassword(password);
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
			initDefaultContacts();
		}
		
	}

}
