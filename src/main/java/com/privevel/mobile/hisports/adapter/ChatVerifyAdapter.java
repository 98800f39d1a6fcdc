/*
 * Renders verification requests as rows: friend requests (type 1), team join applications (type 2)
 * and team invitations (type 3). Each row has a title, a message worded from the current user's
 * side, a friendly timestamp, and refuse/agree buttons. The message depends on whether the user is
 * the recipient or the sender, and on whether the request was handled and passed. Button taps are
 * not handled here; they post an EventAction with the row position and "applyrefuse" or
 * "applyagree" on the given EventBus.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.bean.sportgroup.VerifyInfo;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.utils.StringUtil;
import com.ypy.eventbus.EventBus;

import java.util.List;

public class ChatVerifyAdapter extends BaseAdapter {
	private Context context;
	private EventBus eventbus;
	private List<VerifyInfo> verifyList;
	private LayoutInflater inflater;
	private static final String TAG = "ChatVerifyAdapter";
    /**
     * Current user; its userid is compared with each request's to and from IDs to pick the
     * wording.
     */
    private UserInfo userinfo;
	public ChatVerifyAdapter(Context cxt, EventBus bus,
			List<VerifyInfo> infolist, UserInfo mineinfo) {
		super();
		this.verifyList = infolist;
		this.userinfo = mineinfo;
		this.context = cxt;
		this.eventbus = bus;
		inflater = LayoutInflater.from(cxt);
	}

	@Override
	public int getCount() {
		return verifyList.size();
	}

	@Override
	public Object getItem(int position) {
		return verifyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the row root's layout params
			// apply.
			convertView = inflater.inflate(R.layout.row_verifymain_item,
					parent, false);
		}
		// The holder is cached in the view tag on first inflation, so findViewById runs once per
		// row view and recycled views reuse it.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.butns = (LinearLayout) convertView
					.findViewById(R.id.row_verify_butll);
			holder.name = (TextView) convertView
					.findViewById(R.id.row_verify_title);
			holder.message = (TextView) convertView
					.findViewById(R.id.row_verify_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.row_verify_time);
			holder.refuse = (Button) convertView
					.findViewById(R.id.row_verify_but_refuse);
			holder.agree = (Button) convertView
					.findViewById(R.id.row_verify_but_agree);
			convertView.setTag(holder);
		}
		VerifyInfo infopojo = verifyList.get(position);
		// Applytype values other than 1, 2 or 3 match no case. The title, message and button
		// visibility then keep what a recycled row last showed; only the time and listeners are
		// refreshed.
		switch (infopojo.getApplytype()) {
		case 1:
			holder.name.setText("好友申请");
			// Wording depends on whether the current user received or sent the request. If the
			// user sent it and it is still unhandled, the message is cleared; if neither party, it is not set.
			if (infopojo.getTouserid() == userinfo.userid) {
				if (infopojo.isIschecked()) {
					if (infopojo.isPassed())
						holder.message.setText("您接受了"
								+ infopojo.getFromusernickname() + "的好友申请");
					else
						holder.message.setText("您拒绝了"
								+ infopojo.getFromusernickname() + "的好友申请");
				} else {
					holder.message.setText(infopojo.getFromusernickname()
							+ "申请成为您的好友");
				}

			} else if (infopojo.getFromuserid() == userinfo.userid) {
				if (infopojo.isIschecked()) {
					if (infopojo.isPassed())
						holder.message.setText(infopojo.getTousernickname()
								+ "接受了您的好友申请");
					else
						holder.message.setText(infopojo.getTousernickname()
								+ "拒绝了您的好友申请");
				} else {
					holder.message.setText("");
				}
			}

			// Buttons show only while the request is unhandled, whether the current user is the
			// recipient or the sender.
			if (infopojo.isIschecked()) {
				holder.butns.setVisibility(View.GONE);
			} else {
				holder.butns.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			holder.name.setText("球队申请");
			// Same branching as friend requests: the recipient sees the outcome or the pending
			// application with the team name, the sender sees the outcome, and a pending sent
			// application clears the message.
			if (infopojo.getTouserid() == userinfo.userid) {
				if (infopojo.isIschecked()) {
					if (infopojo.isPassed())
						holder.message.setText("您接受了"
								+ infopojo.getFromusernickname() + "加入"
								+ infopojo.getTeamname() + "球队的申请");
					else
						holder.message.setText("您拒绝了"
								+ infopojo.getFromusernickname() + "加入"
								+ infopojo.getTeamname() + "球队的申请");
				} else {
					holder.message.setText(infopojo.getFromusernickname()
							+ "申请加入您的球队:" + infopojo.getTeamname());
				}
			} else if (infopojo.getFromuserid() == userinfo.userid) {
				if (infopojo.isIschecked()) {
					if (infopojo.isPassed())
						holder.message.setText(infopojo.getTousernickname()
								+ "接受您加入" + infopojo.getTeamname() + "球队的申请");
					else
						holder.message.setText(infopojo.getTousernickname()
								+ "拒绝您加入" + infopojo.getTeamname() + "球队的申请");
				} else {
					holder.message.setText("");
				}
			}

			if (infopojo.isIschecked()) {
				holder.butns.setVisibility(View.GONE);
			} else {
				holder.butns.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			holder.name.setText("球队申请");
			// For invitations the recipient is the invited user and the sender is the inviter, so
			// the pending text invites the current user into the named team.
			if (infopojo.getTouserid() == userinfo.userid) {
				if (infopojo.isIschecked()) {
					if (infopojo.isPassed())
						holder.message.setText("您接受了"
								+ infopojo.getFromusernickname() + "的球队邀请");
					else
						holder.message.setText("您拒绝了"
								+ infopojo.getFromusernickname() + "的球队邀请");
				} else {
					holder.message.setText(infopojo.getFromusernickname()
							+ "邀请您加入" + infopojo.getTeamname() + "球队");
				}
			} else if (infopojo.getFromuserid() == userinfo.userid) {
				if (infopojo.isIschecked()) {
					if (infopojo.isPassed())
						holder.message.setText(infopojo.getTousernickname()
								+ "接受了您邀请他加入" + infopojo.getTeamname() + "球队的请求");
					else
						holder.message.setText(infopojo.getTousernickname()
								+ "拒绝了您邀请他加入" + infopojo.getTeamname() + "球队的请求");
				} else {
					holder.message.setText("");
				}
			}

			if (infopojo.isIschecked()) {
				holder.butns.setVisibility(View.GONE);
			} else {
				holder.butns.setVisibility(View.VISIBLE);
			}
			break;
		}
		// The friendly time is recomputed from createtime on every bind, so it follows the current
		// clock when rows are redrawn.
		holder.time.setText(StringUtil.friendly_time(infopojo.getCreatetime()));
		// Only the position is posted; the subscriber resolves the request from verifyList, which
		// the caller shares with this adapter.
		holder.refuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				eventbus.post(new EventAction(position, "applyrefuse"));

			}
		});
		holder.agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				eventbus.post(new EventAction(position, "applyagree"));
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's views. butns is the container for both buttons and is hidden as a whole once
	 * a request is handled.
	 */
	private static class ViewHolder {
		LinearLayout butns;
		TextView name;
		TextView message;
		TextView time;
		Button refuse;
		Button agree;
	}
}
