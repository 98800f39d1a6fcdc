/*
 * Text chat built on the EMChatManager library. processLogic picks the peer id from the intent,
 * opens that local conversation and shows it in a ListView. Sending builds a text message, marks
 * group chats, attaches the sender's nickname and refreshes the list. The adapter reads the
 * messages field, which refreshList replaces each time with the conversation's full message list.
 */
package com.privevel.mobile.hisports.activity.sportgroup;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天：chatType 1 与好友单聊（userId 为对方环信账号），2 球队群聊（groupId 为环信群组ID）；
 * 带 msg 进入时（分享订单）直接发出该消息
 */
public class ChatActivity extends BaseYpyActivity {

	/**
	 * Self reference for anonymous classes and the inner adapter, where this would mean the inner
	 * object.
	 */
	ChatActivity CTGFM = this;

	private TextView chat_back, chat_title;
	private ListView chat_list;
	private EditText chat_content;
	private Button chat_send;
	/**
	 * Stays 1 (single chat) when the intent has no chatType extra.
	 */
	private int chatType = 1;
	private String toChatUsername;
	private String logourl;
	private EMConversation conversation;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	@Override
	protected void setConentView() {
		super.setConentView();
		setContentView(R.layout.activity_chat);
	}

	@Override
	protected void init() {
		super.init();
		chat_back = (TextView) findViewById(R.id.chat_back);
		chat_title = (TextView) findViewById(R.id.chat_title);
		chat_list = (ListView) findViewById(R.id.chat_list);
		chat_content = (EditText) findViewById(R.id.chat_content);
		chat_send = (Button) findViewById(R.id.chat_send);
	}

	@Override
	protected void setOnClickListener() {
		super.setOnClickListener();
		chat_back.setOnClickListener(CTGFM);
		chat_send.setOnClickListener(CTGFM);
	}

	@Override
	protected void processLogic() {
		super.processLogic();
		chatType = getIntent().getIntExtra("chatType", 1);
		toChatUsername = 2 == chatType ? getIntent().getStringExtra("groupId") : getIntent().getStringExtra("userId");
		logourl = getIntent().getStringExtra("logourl");
		chat_title.setText(getIntent().getStringExtra("chatname"));
		// Runs during onCreate, before onResume resets this conversation's unread count.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter = new MessageAdapter();
		chat_list.setAdapter(adapter);
		refreshList();
		// 分享的内容
		String msg = getIntent().getStringExtra("msg");
		// Shared text such as an order is sent once on entry; null, empty or whitespace-only text
		// is skipped.
		if (msg != null && !"".equals(msg.trim())) {
			sendText(msg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opening or returning to the screen marks every message as read and reloads the list to
		// pick up messages that arrived meanwhile.
		conversation.resetUnreadMsgCount();
		refreshList();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.chat_back:
			appm.finishActivity();
			break;
		case R.id.chat_send:
			String content = chat_content.getText().toString();
			// Whitespace-only input is neither sent nor cleared; other text is sent untrimmed, and
			// then the box is emptied.
			if (!"".equals(content.trim())) {
				sendText(content);
				chat_content.setText("");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发送文字消息
	 */
	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// Only chatType 2 is marked as group chat; other values keep the library's default type.
		if (2 == chatType) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(content));
		// The recipient is the user or group id chosen in processLogic.
		message.setReceipt(toChatUsername);
		// Group-chat rows show this "nick" attribute as the speaker name. Without a logged-in
		// nickname it is left out, and those rows show an empty name.
		if (userInfo != null && userInfo.nickname != null) {
			message.setAttribute("nick", userInfo.nickname);
		}
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			// The chat library answers on its own thread; the list and toasts belong to the UI thread.
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshList();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.getCenterDownToast(CTGFM, "消息发送失败！");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// Refreshes right after sendMessage returns; onSuccess refreshes again, and failure only
		// shows a toast.
		refreshList();
	}

	private void refreshList() {
		// The field is replaced rather than filled, so the adapter always reads the list object
		// fetched last.
		messages = conversation.getAllMessages();
		adapter.notifyDataSetChanged();
		// An empty conversation skips the scroll, since there is no last row to select.
		if (messages.size() > 0) {
			chat_list.setSelection(messages.size() - 1);
		}
	}

	/**
	 * 消息列表：自己发的靠右，收到的靠左并带头像
	 */
	private class MessageAdapter extends BaseAdapter {
		/**
		 * One formatter per adapter, used on the UI thread; it shows month-day and 24-hour time
		 * with no year.
		 */
		private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(CTGFM).inflate(R.layout.row_chat_item, parent, false);
			}
			TextView row_chat_time = (TextView) convertView.findViewById(R.id.row_chat_time);
			LinearLayout row_chat_ll = (LinearLayout) convertView.findViewById(R.id.row_chat_ll);
			ImageView row_chat_logo = (ImageView) convertView.findViewById(R.id.row_chat_logo);
			TextView row_chat_name = (TextView) convertView.findViewById(R.id.row_chat_name);
			TextView row_chat_content = (TextView) convertView.findViewById(R.id.row_chat_content);
			EMMessage message = messages.get(position);
			// A message counts as ours when its sender equals the logged-in chat user; a null
			// sender counts as received.
			boolean isSend = message.getFrom() != null
					&& message.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
			row_chat_time.setText(format.format(new Date(message.getMsgTime())));
			row_chat_content.setText(((TextMessageBody) message.getBody()).getMessage());
			// Rows are recycled, so each branch sets gravity, visibility and background itself;
			// otherwise a reused row would keep the other branch's look.
			if (isSend) {
				row_chat_ll.setGravity(Gravity.RIGHT);
				row_chat_logo.setVisibility(View.GONE);
				row_chat_name.setVisibility(View.GONE);
				row_chat_content.setBackgroundResource(R.drawable.shape_chat_send);
			} else {
				row_chat_ll.setGravity(Gravity.LEFT);
				row_chat_logo.setVisibility(View.VISIBLE);
				// Every received row shows the same logourl from the intent, whoever sent the
				// message.
				imageLoader.displayImage(logourl, row_chat_logo, imageOptions);
				// 群聊中显示发言人的昵称
				row_chat_name.setVisibility(2 == chatType ? View.VISIBLE : View.GONE);
				row_chat_name.setText(message.getStringAttribute("nick", ""));
				row_chat_content.setBackgroundResource(R.drawable.shape_chat_receive);
			}
			return convertView;
		}
	}
}
