// Stands in for the Easemob chat SDK's EMConversation: the signed-in user's chat with one user or one group,
// read from the messages the stand-in keeps (see EMChatManager).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final EMChatManager manager;
	private final String owner;
	private final String username;

	EMConversation(EMChatManager manager, String owner, String username) {
		this.manager = manager;
		this.owner = owner == null ? "" : owner;
		this.username = username;
	}

	/**
	 * The messages of this chat, oldest first: with a user, those between the two of them; with a group,
	 * all sent to the group.
	 */
	public List<EMMessage> getAllMessages() {
		List<EMMessage> list = new ArrayList<EMMessage>();
		synchronized (manager) {
			for (EMMessage m : manager.messages) {
				if (m.chatType == EMMessage.ChatType.GroupChat ? username.equals(m.to)
						: owner.equals(m.from) && username.equals(m.to) || username.equals(m.from) && owner.equals(m.to)) {
					list.add(m);
				}
			}
		}
		return list;
	}

	/** Marks the chat read. */
	public void resetUnreadMsgCount() {
		manager.setUnread(owner, username, 0);
	}
}
