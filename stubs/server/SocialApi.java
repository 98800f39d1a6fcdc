/*
 * Part of the backend stand-in (see StubServer): friends, friend requests and the sports circle. A request
 * (VerifyInfo shape) is a friend request (applytype 1), a request to join a team (2, to its manager) or the
 * manager's invitation (3, one per invitee); its receiver accepts or refuses it with CheckApply.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocialApi {

	/** Requests in the VerifyInfo shape, oldest first. */
	public static final List<JSONObject> applies = new ArrayList<JSONObject>();
	/** Each user's friends (user ids); a friendship is kept on both sides. */
	public static final Map<Integer, Set<Integer>> friends = new HashMap<Integer, Set<Integer>>();
	/** The last position each user searched from: {longitude, latitude}. */
	private static final Map<Integer, double[]> positions = new HashMap<Integer, double[]>();

	static void register() {
		TeamApi.route("api/User/GetFriendGroupList", SocialApi::friendGroupList);
		TeamApi.route("api/User/SearchUser", SocialApi::searchUser);
		TeamApi.route("api/User/ApplyToFriend", SocialApi::apply);
		TeamApi.route("api/User/GetApplyMsg", SocialApi::applyMsg);
		TeamApi.route("api/User/CheckApply", SocialApi::checkApply);
		TeamApi.route("api/User/DelFriendRel", SocialApi::delFriend);
	}

	static Set<Integer> friendsOf(int userid) {
		Set<Integer> set = friends.get(userid);
		if (set == null) {
			set = new LinkedHashSet<Integer>();
			friends.put(userid, set);
		}
		return set;
	}

	private static JSONObject answer(boolean result, String msg) {
		JSONObject o = result ? StubServer.rows(new ArrayList<Object>()) : StubServer.fail(msg);
		o.put("msg", msg);
		o.put("rows", new JSONArray());
		return o;
	}

	private static String nick(int userid) {
		JSONObject u = Store.userById(userid);
		return u == null ? "" : TeamApi.userContact(u).getString("Name");
	}

	/** Rows [{grouptype 1, the user's teams}, {grouptype 2, the user's friends}]. */
	private static Object friendGroupList(Req req) {
		JSONObject user = req.user();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (user == null) {
			return StubServer.rows(rows);
		}
		int me = user.getIntValue("userid");
		JSONObject teams = new JSONObject(true);
		teams.put("grouptype", 1);
		teams.put("friendlist", TeamApi.teamsOf(me));
		rows.add(teams);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int id : friendsOf(me)) {
			JSONObject u = Store.userById(id);
			if (u != null) {
				list.add(TeamApi.userContact(u));
			}
		}
		JSONObject mates = new JSONObject(true);
		mates.put("grouptype", 2);
		mates.put("friendlist", list);
		rows.add(mates);
		return StubServer.rows(rows);
	}

	/** Users whose nickname holds the text (all for none), with their distance in metres when known. */
	private static Object searchUser(Req req) {
		String name = req.get("nickname", "").trim();
		double lon = req.getDouble("longitude", 0);
		double lat = req.getDouble("latitude", 0);
		JSONObject me = req.user();
		if (me != null && (lon != 0 || lat != 0)) {
			positions.put(me.getIntValue("userid"), new double[] { lon, lat });
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject u : Store.users) {
			JSONObject row = TeamApi.userContact(u);
			if (name.length() > 0 && !row.getString("Name").contains(name)) {
				continue;
			}
			double[] there = positions.get(u.getIntValue("userid"));
			row.put("distince", (lon != 0 || lat != 0) && there != null ? metres(lon, lat, there[0], there[1]) : 0);
			rows.add(row);
		}
		return StubServer.rows(rows);
	}

	private static int metres(double lon1, double lat1, double lon2, double lat2) {
		double r = Math.PI / 180;
		double a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lon2 - lon1) * r / 2);
		double h = a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b;
		return (int) Math.round(2 * 6378137 * Math.asin(Math.sqrt(h)));
	}

	private static JSONObject request(int type, int from, int to, JSONObject team, String postscript) {
		JSONObject v = new JSONObject(true);
		v.put("applyfriendid", Store.nextId());
		v.put("fromuserid", from);
		v.put("touserid", to);
		v.put("teamid", team == null ? 0 : team.getIntValue("teamid"));
		v.put("teamname", team == null ? "" : team.getString("name"));
		v.put("fromusernickname", nick(from));
		v.put("tousernickname", nick(to));
		v.put("applytype", type);
		v.put("ischecked", false);
		v.put("passed", false);
		v.put("nopassreason", "");
		v.put("passtime", "");
		v.put("createtime", Store.now());
		v.put("postscript", postscript == null ? "" : postscript);
		v.put("tousersid", "");
		applies.add(v);
		return v;
	}

	private static boolean pending(int type, int from, int to, int teamid) {
		for (JSONObject v : applies) {
			if (!v.getBooleanValue("ischecked") && v.getIntValue("applytype") == type && v.getIntValue("fromuserid") == from
					&& v.getIntValue("touserid") == to && v.getIntValue("teamid") == teamid) {
				return true;
			}
		}
		return false;
	}

	/** A VerifyInfo (JSON body or parameters): 1 friend request, 2 request to join a team, 3 the manager invites (tousersid "1,2"). */
	private static Object apply(Req req) {
		JSONObject user = req.user();
		int from = user != null ? user.getIntValue("userid") : req.getInt("fromuserid", -1);
		if (Store.userById(from) == null) {
			return answer(false, "请先登录");
		}
		String postscript = req.get("postscript");
		switch (req.getInt("applytype", 0)) {
		case 1: {
			int to = req.getInt("touserid", -1);
			if (to == from) {
				return answer(false, "不能添加自己为好友!");
			}
			if (Store.userById(to) == null) {
				return answer(false, "该用户不存在");
			}
			if (friendsOf(from).contains(to)) {
				return answer(false, "你们已经是好友了");
			}
			if (pending(1, from, to, 0)) {
				return answer(false, "已发送过申请，请等待对方验证");
			}
			request(1, from, to, null, postscript);
			return answer(true, "好友申请已发送，请等待对方验证");
		}
		case 2: {
			JSONObject team = TeamApi.team(req.getInt("teamid", -1));
			if (team == null) {
				return answer(false, "球队不存在");
			}
			if (TeamApi.isMember(team, from)) {
				return answer(false, "您已是该球队的成员");
			}
			if (!team.getBooleanValue("allowapply")) {
				return answer(false, "该球队不接受申请加入");
			}
			int manager = team.getIntValue("managerid");
			if (pending(2, from, manager, team.getIntValue("teamid"))) {
				return answer(false, "已发送过申请，请等待队长验证");
			}
			request(2, from, manager, team, postscript);
			return answer(true, "申请已发送，请等待队长验证");
		}
		case 3: {
			JSONObject team = TeamApi.team(req.getInt("teamid", -1));
			if (team == null) {
				return answer(false, "球队不存在");
			}
			if (team.getIntValue("managerid") != from) {
				return answer(false, "只有队长可以邀请成员");
			}
			int sent = 0;
			for (String id : req.get("tousersid", "").split(",")) {
				JSONObject invitee = Store.userById(parse(id));
				if (invitee == null) {
					continue;
				}
				int to = invitee.getIntValue("userid");
				if (to != from && !TeamApi.isMember(team, to) && !pending(3, from, to, team.getIntValue("teamid"))) {
					request(3, from, to, team, postscript);
					sent++;
				}
			}
			return sent > 0 ? answer(true, "邀请已发送") : answer(false, "所选球友已在球队中或已邀请过");
		}
		default:
			return answer(false, "申请类型错误");
		}
	}

	private static int parse(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** The requests the user received, newest first; ApplyType -1 for every kind. */
	private static Object applyMsg(Req req) {
		JSONObject user = req.user();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (user == null) {
			return StubServer.rows(rows);
		}
		int me = user.getIntValue("userid");
		int type = req.getInt("ApplyType", -1);
		for (int i = applies.size() - 1; i >= 0; i--) {
			JSONObject v = applies.get(i);
			if (v.getIntValue("touserid") == me && (type == -1 || v.getIntValue("applytype") == type)) {
				rows.add(v);
			}
		}
		return StubServer.rows(rows);
	}

	/** The receiver accepts (passed=true) or refuses a request once. */
	private static Object checkApply(Req req) {
		JSONObject user = req.user();
		if (user == null) {
			return answer(false, "请先登录");
		}
		int me = user.getIntValue("userid");
		JSONObject v = null;
		for (JSONObject a : applies) {
			if (a.getIntValue("applyfriendid") == req.getInt("applyfriendid", -1)) {
				v = a;
			}
		}
		if (v == null || v.getIntValue("touserid") != me) {
			return answer(false, "该申请不存在");
		}
		if (v.getBooleanValue("ischecked")) {
			return answer(false, "该申请已处理");
		}
		boolean passed = "true".equalsIgnoreCase(req.get("passed", "")) || "1".equals(req.get("passed"));
		int type = v.getIntValue("applytype");
		if (passed && type != 1) {
			JSONObject team = TeamApi.team(v.getIntValue("teamid"));
			if (team == null) {
				return answer(false, "该球队已解散");
			}
			TeamApi.addMember(team, type == 2 ? v.getIntValue("fromuserid") : me);
		} else if (passed) {
			friendsOf(me).add(v.getIntValue("fromuserid"));
			friendsOf(v.getIntValue("fromuserid")).add(me);
		}
		v.put("ischecked", true);
		v.put("passed", passed);
		v.put("passtime", Store.now());
		if (!passed) {
			v.put("nopassreason", req.get("nopassreason", ""));
		}
		return answer(true, passed ? "已同意" : "已拒绝");
	}

	private static Object delFriend(Req req) {
		JSONObject user = req.user();
		if (user == null) {
			return answer(false, "请先登录");
		}
		int me = user.getIntValue("userid");
		int friend = req.getInt("friendid", -1);
		if (!friendsOf(me).remove(friend)) {
			return answer(false, "对方不是您的好友");
		}
		friendsOf(friend).remove(me);
		return answer(true, "已删除好友");
	}
}
