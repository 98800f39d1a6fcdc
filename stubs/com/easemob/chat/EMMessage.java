// Stands in for the Easemob chat SDK's EMMessage: one text message of a single or group chat, kept in the
// stand-in's memory (see EMChatManager).
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

	public enum Type {
		TXT
	}

	public enum ChatType {
		Chat, GroupChat
	}

	ChatType chatType = ChatType.Chat;
	String from;
	String to;
	long msgTime;
	MessageBody body;
	final Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage() {
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage();
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	/** The receiver: a user name for a single chat, a group id for a group chat. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key, String defaultValue) {
		String value = attributes.get(key);
		return value == null ? defaultValue : value;
	}
}
