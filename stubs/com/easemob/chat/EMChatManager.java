// Stands in for the Easemob chat SDK's EMChatManager: a sign-in/chat service kept in memory. Login and
// logout always succeed (callbacks on the main looper, as the SDK answers asynchronously); conversations
// are kept by user or group id with their unread counts; connection listeners are kept. Sent messages and
// each user's unread counts last for the process, so users signing in one after another chat with each other.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Unread message count per conversation (user or group id). */
	final Map<String, Integer> conversations = new LinkedHashMap<String, Integer>();
	final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	String currentUser;
	/** Every message sent through the stand-in (its chat server), oldest first; kept across logins. */
	final List<EMMessage> messages = new ArrayList<EMMessage>();
	/** Unread count per user and conversation, kept across logins; conversations holds the signed-in user's. */
	final Map<String, Map<String, Integer>> unreadByUser = new HashMap<String, Map<String, Integer>>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, final EMCallBack callback) {
		currentUser = username;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess();
				}
			}
		});
	}

	public void logout(final EMCallBack callback) {
		currentUser = null;
		conversations.clear();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess();
				}
			}
		});
	}

	public boolean updateCurrentUserNick(String nick) {
		return currentUser != null;
	}

	/** Loads the signed-in user's conversations (with their unread counts) from the stand-in's memory. */
	public synchronized void loadAllConversations() {
		conversations.clear();
		if (currentUser != null && unreadByUser.containsKey(currentUser)) {
			conversations.putAll(unreadByUser.get(currentUser));
		}
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (Integer unread : conversations.values()) {
			count += unread;
		}
		return count;
	}

	public boolean deleteConversation(String username) {
		if (currentUser != null && unreadByUser.containsKey(currentUser)) {
			unreadByUser.get(currentUser).remove(username);
		}
		return conversations.remove(username) != null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** The signed-in user's chat with a user or a group; opening it makes the user a party to it. */
	public synchronized EMConversation getConversation(String username) {
		if (currentUser != null && !unreadOf(currentUser).containsKey(username)) {
			setUnread(currentUser, username, 0);
		}
		return new EMConversation(this, currentUser, username);
	}

	/**
	 * Sends as the signed-in user: the message is kept, and it counts as unread for its receiver (a user), or
	 * for every other party to the group chat.
	 */
	public void sendMessage(EMMessage message, final EMCallBack callback) {
		final boolean signedIn;
		synchronized (this) {
			signedIn = currentUser != null;
			if (signedIn) {
				message.from = currentUser;
				message.msgTime = System.currentTimeMillis();
				messages.add(message);
				if (message.chatType == EMMessage.ChatType.GroupChat) {
					for (String user : new ArrayList<String>(unreadByUser.keySet())) {
						Map<String, Integer> unread = unreadByUser.get(user);
						if (!user.equals(currentUser) && unread.containsKey(message.to)) {
							setUnread(user, message.to, unread.get(message.to) + 1);
						}
					}
				} else if (message.to != null) {
					Integer unread = unreadOf(message.to).get(currentUser);
					setUnread(message.to, currentUser, unread == null ? 1 : unread + 1);
				}
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				if (signedIn) {
					callback.onSuccess();
				} else {
					callback.onError(-1, "not logged in");
				}
			}
		});
	}

	private Map<String, Integer> unreadOf(String user) {
		Map<String, Integer> unread = unreadByUser.get(user);
		if (unread == null) {
			unread = new LinkedHashMap<String, Integer>();
			unreadByUser.put(user, unread);
		}
		return unread;
	}

	synchronized void setUnread(String user, String conversation, int count) {
		if (user == null) {
			return;
		}
		unreadOf(user).put(conversation, count);
		if (user.equals(currentUser)) {
			conversations.put(conversation, count);
		}
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (listener != null && !connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}
}
